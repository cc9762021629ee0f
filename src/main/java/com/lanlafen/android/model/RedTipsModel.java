/*
 * A received red packet: its amount as text and the receiving user as an AccountModel.
 */
package com.lanlafen.android.model;

/**
 * 领取到的红包
 */
public class RedTipsModel {

    private String amt;
    private AccountModel receiveUser;

    public String getAmt() {
        return amt;
    }

    public AccountModel getReceiveUser() {
        return receiveUser;
    }
}
