/*
 * Merchant category holding an id, a name and an icon, with getters only.
 */
package com.lanlafen.android.model;

/**
 * 商家分类
 */
public class HeaderViewBean {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
