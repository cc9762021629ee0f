/*
 * Detail of one merchant drainage activity: id, description, remark and status, the owning user as
 * an AccountModel, and a list of claim records. Each record holds its amounts and dates as
 * strings, plus the user who received it. Every field is read-only, with getters and no setters.
 */
package com.lanlafen.android.model;

import java.util.List;

/**
 * 商家引流红包活动详情
 */
public class DrainageDetailModel {

    private String id;
    private String description;
    private String remark;
    private String status;
    /**
     * Uses the same AccountModel type that is stored locally, so any of its fields may be null
     * here.
     */
    private AccountModel user;
    /**
     * Null when the source gave no records, so check it before iterating.
     */
    private List<RedbagDtlsBean> redbagDtls;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public AccountModel getUser() {
        return user;
    }

    public List<RedbagDtlsBean> getRedbagDtls() {
        return redbagDtls;
    }

    /**
     * 领取记录
     */
    public static class RedbagDtlsBean {

        /**
         * The amounts are kept as the text received, so parse them before any arithmetic.
         */
        private String amt;
        private String tcAmt;
        private String consumAmt;
        private String status;
        private String createDate;
        private String updateDate;
        /**
         * The claiming user, again as a possibly partial AccountModel.
         */
        private AccountModel receiveUser;

        public String getAmt() {
            return amt;
        }

        public String getTcAmt() {
            return tcAmt;
        }

        public String getConsumAmt() {
            return consumAmt;
        }

        public String getStatus() {
            return status;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public AccountModel getReceiveUser() {
            return receiveUser;
        }
    }
}
