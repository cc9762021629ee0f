package com.lanlafen.android.model;

import java.io.Serializable;

public class TopAdModel implements Serializable {

	public boolean isNewRecord; // 是否新纪录
	public String id;
	public String version;// 版本号
	public String userId;// 用户ID
	public String title;// 标题
	
	public String fenshu;
	public String redMoneyYhq;//红包优惠券
	public String redMoneyAmount;//红包金额
	
	public String topOrder;// 置顶序号
	/**
	 * Flags here ("0"/"1" and similar) are strings, so compare with equals, not ==.
	 */
	public String isDelete;// 0可用,1,不可用
	public String description;// 优惠描述
	public String danjia;// 单价
	public String dayFenshu;// 每日领取分数
	public String cashMaxAmt;// 现金最大领取金额
	
	public String lingqufenshu;// 领取份数,用于广告列表
	public String yueduNum;// 阅读数量
	public String clickNum;
	public String zan;// 赞
	public String phone;// 手机号
	public String wxNumber;// 微信号
	public String qqNumber;// QQ号
	
	public String linkWxNumber;//联系人微信号
	public String lon;// 经度
	public String lat;// 纬度
	public String cDate;// 创建时间
	public String endDate;// 结束时间
	
	public String yhqCreateDate;//红包优惠券创建时间
	public String yhqEndDate;//红包优惠券过期时时间
	public String userHead;//用户头像
	
	/**
	 * Starts at 0 for every new instance; set only on the client, never by parsing.
	 */
	public int display = 0; //自定义是否显示
	public String adImgs;	//广告详情页面
	
	public String yhqFenshu;//优惠券分数
	public String launchDays;//广告发布玩了多少天
	public String outLink;	//外部链接
	public String userName;//用户名称
	
	public String yhqMianzhi;//优惠券面值
	public String yhqLingqufenshu;//优惠券领取分数
	/**
	 * Values "0" to "3" decide whether red packet, coupon or both apply.
	 */
	public String flagYhq;//广告的优惠券是否投放(0.没有,1,红包,2.优惠券，3.既有红包也有优惠券)
	
	public String isReceived;// 是否领取,0未领取,1.领取过
	public String isReceiveOver;//广告是否领取完
	public String zonge;//广告总额
	public String yue;//广告余额
	
	public String linkPhone;//联系电话
	public String zhutici;//主题词
	
	public String isZan;//是否赞过(0:没赞,1:赞过)
	public String isFav;//是否收藏(0:没收藏,1:收藏过)

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	
	/**
	 * Ads count as equal when their ids match, so list contains or remove finds an ad by id alone.
	 * Callers pass only a TopAdModel whose id is non-null.
	 */
	@Override
	public boolean equals(Object o) {
		TopAdModel other = (TopAdModel)o;
		return this.id.equals(other.id);
		
	}
}
