/*
 * Serializable banner record whose equality and hash both use only type, so two entries with the
 * same type count as duplicates in sets and list lookups whatever their id, url or link.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 广告轮播图Bean
 */

public class AdBannerModel  implements Serializable {
    public boolean isNewRecord;
    public Object remarks;
    public String id;
    public String createDate;
    public String updateDate;
    public String title;
    public String type;
    public String url;
    public String link;
    public int pageSize;
    public int pageNum;

    @Override
    public boolean equals(Object o) {
        AdBannerModel pAdBannerModel = (AdBannerModel) o;
        return this.type.equals(pAdBannerModel.type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }
}
