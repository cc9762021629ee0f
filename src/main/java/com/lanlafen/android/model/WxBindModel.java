package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 微信绑定
 */
public class WxBindModel implements Serializable {

	/** 用户id */
	public String id;
	
	public int pageNum;// 当前页码
	public int pageSize;// 分页条数
	public boolean isNewRecord; // 是否新纪录
	public String remarks;// 备注
	

	/** 用户基础信息 */
	public AccountModel user;  

	
	/** 微信openID */
	public String weixinOpenid;
	
	/** 真实姓名 */
	public String realName;
	
	/** 提现方式(0:微信,1:银行卡,2:支付宝) */
	public String type;
	
	/** 用户手机 */
	public String tel;
	
	/** 银行卡号 */
	public String bankAccount;
	
	/** 银行名称 */
	public String bankName;
	
	/** 开户行 */
	public String bankInfo;
	
	/** 支付宝账号 */
	public String alipayAccount;
	

	/** 创建日期  */
	public String createDate;
	
	/** 更新日期  */
	public String updateDate;
	
	
	
	/**
	 * Filled only for WeChat binding; may be empty for bank or Alipay.
	 */
	public String wxnickname;
	public String wxunionid;
	
}
