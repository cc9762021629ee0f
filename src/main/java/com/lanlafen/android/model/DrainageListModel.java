/*
 * List-row summary of a merchant drainage activity. It implements Serializable, so a row can go
 * into a Bundle or Intent as a whole. Every field is a String with only a getter.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 商家引流红包活动(列表项)
 */
public class DrainageListModel implements Serializable {

    private String id;
    private String description;
    /**
     * "0" 审核中, "1" 未通过, "2" 已发布, "3" 已下架
     */
    private String status;
    /**
     * Counts and amounts are kept as text, like the other fields.
     */
    private String sjTotalNum;
    private String sjTotalAmt;
    private String maxAmt;
    private String minAmt;
    private String averageAmt;
    private String yjNum;
    private String remark;

    /**
     * status holds one of the four codes in the comment above, compared as text.
     */
    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getSjTotalNum() {
        return sjTotalNum;
    }

    public String getSjTotalAmt() {
        return sjTotalAmt;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public String getAverageAmt() {
        return averageAmt;
    }

    public String getYjNum() {
        return yjNum;
    }

    public String getRemark() {
        return remark;
    }
}
