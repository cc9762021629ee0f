/*
 * Serializable limit record held entirely in strings; equality compares range, taken from the
 * argument against this object, and hashCode uses range too, with 0 when it is null.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 全局限制
 */
public class AllLimitModel implements Serializable{

    //范围
    public String range;
    public String id;
    public String pageSize;
    public String minNum;
    public boolean isNewRecord;
    public String pageNum;
    public String minPrice;
    public String remarks;
    public String createDate;
    public String isDelete;
    public String updateDate;

    @Override
    public boolean equals(Object o) {
        AllLimitModel pAllLimitModel = (AllLimitModel) o;
        return pAllLimitModel.range.equals(this.range);
    }

    @Override
    public int hashCode() {
        return range == null ? 0 : range.hashCode();
    }
}
