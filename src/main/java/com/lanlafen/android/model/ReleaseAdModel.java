/*
 * Serializable ad record used both to submit an ad and to carry one back for display. Nearly every
 * value is kept as a string, including counts, amounts, dates and yes/no markers, so callers parse
 * them as needed. Identity comes from id alone in both equals and hashCode, and toString prints a
 * chosen subset of fields for logging.
 */
package com.lanlafen.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 发布广告传参实体
 */
public class ReleaseAdModel implements Serializable {

    /**
     * The only field equality and hashing look at.
     */
    public String id;
    public boolean isNewRecord;
    public String remarks;
    public String createDate;
    public String updateDate;
    public String title;
    public String adImgs;
    public String linkPhone;
    public String linkWxNumber;
    public String zhutici;
    public String yhqCreateDate;
    public String yhqEndDate;
    public String yhqMoney;
    public String yhqMianzhi;
    public String yhqLingqufenshu;
    public String yhqFenshu;
    public String yhqDescription;
    public String contentType;
    public String industryType;
    /**
     * Entries compare by id or type as AdTypeModel defines, so list lookups here follow that mixed
     * rule.
     */
    public List<AdTypeModel> adTypeModelList;
    public String launchObject;
    public String pointType;
    public String lat;
    public String lon;
    public String radius;
    public String addressName;
    public String countryId;
    public String provinceId;
    public String cityId;
    public String areaId;
    public String launchDays;
    public String yue;
    public String dayFenshu;
    public String danjia;
    public String outLink;
    public String userId;
    public String isDelete;
    public String qqNumber;
    public String phone;
    public String wxNumber;
    public String dtChannel;
    public String status;
    public String clickNum;
    public String shareNum;
    public String description;
    public String fenshu;
    public String zonge;
    public String endDate;
    public String userName;
    public String topOrder;
    public String yueduNum;
    public String zan;
    public int pageSize;
    public String userHead;
    public int pageNum;
    public String lingqufenshu;
    /**
     * These markers, and the three below, are strings rather than booleans, so checks compare
     * text.
     */
    public String isReceiveOver;
    //是否关注用户
    public String isFav;
    //是否赞说说
    public String isZan;
    //是否领取了红包
    public String isReceived;
    public String localLat;
    public String localLon;
    public String cDate;
    public String flagYhq;
    /**
     * Starts true for every new instance; nothing in this class changes it.
     */
    public  boolean isAgainSave = true;

    @Override
    public boolean equals(Object o) {
        ReleaseAdModel pReleaseAdModel = (ReleaseAdModel) o;
        // Equal when it is the same instance or both ids match. Two distinct objects with null ids
        // are never equal, yet both hash to 0, which stays consistent because equal objects still
        // share a hash.
        return this == o || (this.id != null && this.id.equals(pReleaseAdModel.id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Many fields are not printed, among them phone, status, fenshu, isFav, localLat and
        // isAgainSave. adTypeModelList prints each entry with Object's default form, which uses
        // the constant hash, so every entry shows as AdTypeModel@0.
        return "ReleaseAdModel{" +
                "id='" + id + '\'' +
                ", isNewRecord=" + isNewRecord +
                ", remarks='" + remarks + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", adImgs='" + adImgs + '\'' +
                ", title='" + title + '\'' +
                ", linkPhone='" + linkPhone + '\'' +
                ", linkWxNumber='" + linkWxNumber + '\'' +
                ", zhutici='" + zhutici + '\'' +
                ", yhqCreateDate='" + yhqCreateDate + '\'' +
                ", yhqEndDate='" + yhqEndDate + '\'' +
                ", yhqMoney='" + yhqMoney + '\'' +
                ", yhqFenshu='" + yhqFenshu + '\'' +
                ", yhqDescription='" + yhqDescription + '\'' +
                ", contentType='" + contentType + '\'' +
                ", industryType='" + industryType + '\'' +
                ", adTypeModelList=" + adTypeModelList +
                ", launchObject='" + launchObject + '\'' +
                ", pointType='" + pointType + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", radius='" + radius + '\'' +
                ", addressName='" + addressName + '\'' +
                ", countryId='" + countryId + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", cityId='" + cityId + '\'' +
                ", areaId='" + areaId + '\'' +
                ", launchDays='" + launchDays + '\'' +
                ", dayFenshu='" + dayFenshu + '\'' +
                ", danjia='" + danjia + '\'' +
                ", outLink='" + outLink + '\'' +
                ", userId='" + userId + '\'' +
                ", dtChannel='" + dtChannel + '\'' +
                ", description='" + description + '\'' +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", zonge='" + zonge + '\'' +
                '}';
    }
}
