/*
 * One nearby-merchant list item: id, names, images, address, coordinates and counts. Every field
 * is a String and the class is Serializable, so the whole item can go through Java serialization,
 * such as an Intent extra.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 附近商家
 */
public class MerchListModel implements Serializable {

    private String id;
    private String nickName;
    private String head;
    private String address;
    private String images;
    private String maxAmt;
    /**
     * 距离(米)
     */
    private String distance;
    private String sjTotalNum;
    /**
     * lat and lon are strings. Double.parseDouble throws on a null or malformed one, so check them
     * before converting.
     */
    private String lat;
    private String lon;
    /**
     * "1" 已收藏
     */
    private String isFav;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHead() {
        return head;
    }

    public String getAddress() {
        return address;
    }

    public String getImages() {
        return images;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public String getDistance() {
        return distance;
    }

    public String getSjTotalNum() {
        return sjTotalNum;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getIsFav() {
        return isFav;
    }
}
