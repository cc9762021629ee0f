package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 优惠券
 */
public class TicketModel implements Serializable {

	/** 优惠券ID */
	public String id;
	
	public String adId;// 广告id;
	public AccountModel adUser;//广告用户
	public String adYhqId;// 优惠券中间ID
	public String mianzhi;// 优惠券面值
	public String quanNum;// 优惠券数量

	public String yhqTypeId;// 优惠券类型id
	public String typeName;// 优惠券名称
	public String description;// 优惠券描述
	
	/**
	 * Status codes are kept as a string, so compare against "0" to "4", not integers.
	 */
	public String stutas;// 状态0:默认 1:广告到期 2:管理员下架 3:删除,4:领取完毕
	public String cDate;// 创建时间

	public String beginDate;// 开始时间
	public String endDate;// 结束时间
	public String useDate;
	
	public String createDate; // 创建时间
	public String updateDate; // 更新时间

	public String remarks; // 优惠券描述

	public boolean isNewRecord;// 是否新纪录

	public int pageNum;// 当前页码
	public int pageSize;// 分页条数
	
	public AccountModel user; // 优惠券创建人
	/**
	 * cDate and cdate are distinct fields, since Java names are case-sensitive.
	 */
	public String cdate;// 创建时间
}
