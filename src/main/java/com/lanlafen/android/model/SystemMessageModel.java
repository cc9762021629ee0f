/*
 * Holds one system message as public fields and is Serializable so it can be passed whole. Paging
 * fields sit beside the message data, and all three dates are kept as text.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

public class SystemMessageModel implements Serializable  {


	/** 消息ID */
	public String id;
	public int pageNum;// 当前页码
	public int pageSize;// 分页条数
	public boolean isNewRecord; // 是否新纪录
	public String remarks;// 备注
	
	public String adid;
	
	public String userid;
	public AccountModel user; // 接收用户
	public String type;	// 消息类型
	public String common;// 消息内容
	
	public String headPic;
	public String userPic;
	public String cdate; 
	
	public String createDate; // 创建时间
	public String updateDate; // 更新时间
}
