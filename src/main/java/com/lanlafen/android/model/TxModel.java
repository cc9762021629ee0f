/*
 * Carries one withdrawal record as public Serializable fields. Unlike the int paging in the
 * message model, page number and size are strings here.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 提现
 */
public class TxModel implements Serializable {


	/** 提现ID */
	public String id;
	
	public String pageNum;// 当前页码
	public String pageSize;// 分页条数
	public boolean isNewRecord; // 是否新纪录
	public String remarks;// 备注
	
	public String accountNo;
	public String transferId;
	
	/**
	 * Amount and status are text, so any arithmetic or comparison needs parsing first.
	 */
	public String amount;
	public String status;
	
	public String applyType;
	public String applyDate;
	
	public String doneTime;
	public String operator;
	
	public String note;
	
	
	public String fukuanAccount;//付款账号
	public String fukuanyinhang;//付款银行卡
	
	
	/** 用户 */
	public AccountModel user;
	public String updateDate; // 更新时间
	public String createDate; // 创建时间
}
