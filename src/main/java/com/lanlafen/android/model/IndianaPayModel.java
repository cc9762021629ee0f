/*
 * The order result of a prize-draw purchase: its id and the pay amount, kept as text.
 */
package com.lanlafen.android.model;

/**
 * 夺宝下单结果
 */
public class IndianaPayModel {

    private String id;
    private String payAmt;

    public String getId() {
        return id;
    }

    public String getPayAmt() {
        return payAmt;
    }
}
