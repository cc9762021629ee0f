package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 优惠券
 */
public class YhqModel implements Serializable {

	/**
	 * Every value, including amount and dates, is held as a string.
	 */
	public String yhqDescription;// 优惠券描述
	public String yhqFenshu;// 优惠券分数
	public String yhqMoney;// 优惠券面额
	
	public String yhqCreateDate;// 创建日期
	public String yhqEndDate; //结束日期
	
}
