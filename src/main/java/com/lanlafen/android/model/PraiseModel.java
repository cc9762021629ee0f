/*
 * Serializable like record that pairs a user (userId, nickName, head) with an ad (adId, adTitle,
 * adImgs) plus a count string and metadata; it has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 点赞
 */
public class PraiseModel implements Serializable {

    public String updateDate;
    public String count;
    public String id;
    public String nickName;
    public int pageNum;
    public String remarks;
    public String adImgs;
    public boolean isNewRecord;
    public String description;
    public String head;
    public String adId;
    public String userId;
    public String adTitle;
    public int pageSize;
    public String createDate;
}
