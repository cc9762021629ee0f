/*
 * Wraps a single AccountModel in the field user; it is Serializable and has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 广告商信息
 */
public class StoreAdUserModel implements Serializable {

    public AccountModel user;
}
