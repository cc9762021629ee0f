/*
 * Carries three string values, dayFenshu, launchDays and danjia, together; it has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 发布红包提交参数实体
 */
public class ReleaseRedMoneyModel implements Serializable {

    public String dayFenshu;
    public String launchDays;
    public String danjia;
}
