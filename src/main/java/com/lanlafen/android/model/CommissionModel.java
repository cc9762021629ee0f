/*
 * Commission row: the receiving user's head and name plus an amount, all kept as strings and
 * readable only through getters.
 */
package com.lanlafen.android.model;

/**
 * 佣金记录
 */
public class CommissionModel {

    private String receiveUserHead;
    private String receiveUserName;
    private String amt;

    public String getReceiveUserHead() {
        return receiveUserHead;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public String getAmt() {
        return amt;
    }
}
