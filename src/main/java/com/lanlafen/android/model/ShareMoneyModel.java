/*
 * Six string values with no behavior; amounts such as shareMoney and shareTotalAmt stay as strings
 * and need parsing before any arithmetic.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 分享返点钱数model
 */
public class ShareMoneyModel implements Serializable {

    //是否开通
    public String isOpen;
    //省级上线返现钱数
    public String parentMoney;
    //分享累计金额
    public String shareTotalAmt;
    //分享返点钱数
    public String shareMoney;
    public String shareCount;
    //推荐红包链接
    public String recomRedBagUrl;
}
