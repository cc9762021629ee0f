/*
 * The recent biggest win: the winning amount as text and the winner as an AccountModel.
 */
package com.lanlafen.android.model;

/**
 * 最近的最大中奖记录
 */
public class RedJinModel {

    private String winAmt;
    private AccountModel user;

    public String getWinAmt() {
        return winAmt;
    }

    public AccountModel getUser() {
        return user;
    }
}
