/*
 * A favourited merchant, wrapping a MerchListModel under merchUser.
 */
package com.lanlafen.android.model;

/**
 * 收藏的商家
 */
public class MerCollectionModel {

    private MerchListModel merchUser;

    public MerchListModel getMerchUser() {
        return merchUser;
    }
}
