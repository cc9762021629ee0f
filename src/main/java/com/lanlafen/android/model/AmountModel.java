/*
 * Holds one id and exposes only a getter, so nothing shown sets it.
 */
package com.lanlafen.android.model;

/**
 * 消费金额提交结果(红包id)
 */
public class AmountModel {

    private String id;

    public String getId() {
        return id;
    }
}
