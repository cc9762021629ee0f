/*
 * WeChat Pay sign parameters, as public strings that Gson maps by field name.
 */
package com.lanlafen.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付签名参数
 */
public class WechatSignModel {

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key "package" is a Java keyword, so the field takes another name and is mapped back
     * here.
     */
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String Sign;
}
