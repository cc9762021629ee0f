/*
 * Serializable administrative area node that AppMgr parses from AllArea.txt into a list.
 * chrildrenList nests further AreaModel nodes into a tree, and CityModel and ProvinceModel extend
 * it with typed child lists. Two areas are equal when their codes match or their names match.
 */
package com.lanlafen.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区域
 */
public class AreaModel implements Serializable {

    public String id;
    public String parentId;
    public int pageSize;
    public int pageNum;
    public String sort;
    public String createDate;
    public String type;
    public String code;
    public boolean isNewRecord;
    public String fullName;
    public String updateDate;
    public String lat;
    public String parentIds;
    public String lng;
    public String remarks;
    public String name;
    /**
     * Child areas of the same type, so a whole tree can be parsed from nested JSON.
     */
    public List<AreaModel> chrildrenList;

    @Override
    public boolean equals(Object o) {
        AreaModel pAreaModel = (AreaModel) o;
        // Either match is enough, and an empty value on either side skips that test: codes "A1"
        // and "A2" with the same name "East" are equal through the name.
        return  (!TextUtils.isEmpty(this.code) && !TextUtils.isEmpty(pAreaModel.code) && this.code.equals(pAreaModel.code))
                || (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(pAreaModel.name) && this.name.equals(pAreaModel.name));
    }

    /**
     * Constant, because equality may hold by code alone or by name alone, so no field can be hashed.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists every scalar field but leaves out chrildrenList, so logging one area never prints
        // its whole subtree.
        return "AreaModel{" +
                "id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", pageSize=" + pageSize +
                ", pageNum=" + pageNum +
                ", createDate='" + createDate + '\'' +
                ", type='" + type + '\'' +
                ", code='" + code + '\'' +
                ", isNewRecord=" + isNewRecord +
                ", fullName='" + fullName + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", lat='" + lat + '\'' +
                ", parentIds='" + parentIds + '\'' +
                ", lng='" + lng + '\'' +
                ", remarks='" + remarks + '\'' +
                ", name='" + name + '\'' +
                ", sort='" + sort + '\'' +
                '}';
    }
}
