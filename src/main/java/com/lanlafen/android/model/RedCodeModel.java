/*
 * A red packet claimed by scanning a code: its amount as text and the merchant in merchInfo.
 */
package com.lanlafen.android.model;

/**
 * 扫码领取的红包
 */
public class RedCodeModel {

    private String amt;
    private AccountModel merchInfo;

    public String getAmt() {
        return amt;
    }

    public AccountModel getMerchInfo() {
        return merchInfo;
    }
}
