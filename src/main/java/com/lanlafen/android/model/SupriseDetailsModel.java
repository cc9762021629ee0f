/*
 * A merchant's detail (contact, location, images, description) plus its drainage red-packet
 * campaign. The campaign bean holds a description, a max amount, a total count and a list of claim
 * records. Each record has an amount, a time and the receiving user. The class and both nested
 * beans are Serializable, but Java serialization of the tree succeeds only if the List
 * implementation and every non-null AccountModel in it are serializable too.
 */
package com.lanlafen.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商家详情(含引流红包活动)
 */
public class SupriseDetailsModel implements Serializable {

    private String id;
    private String nickName;
    private String head;
    private String address;
    private String tel;
    private String lat;
    private String lon;
    /**
     * 图片地址, 逗号分隔
     */
    private String images;
    private String merDesc;
    /**
     * Null until set, like every reference field here, so a caller reading the campaign's fields
     * checks it first.
     */
    private MerchantDrainageRedbagBean merchantDrainageRedbag;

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

    public String getTel() {
        return tel;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * Returns the raw comma-joined string; split(",") turns "a.jpg,b.jpg" into two entries, and a
     * null value must be checked before splitting.
     */
    public String getImages() {
        return images;
    }

    public String getMerDesc() {
        return merDesc;
    }

    public MerchantDrainageRedbagBean getMerchantDrainageRedbag() {
        return merchantDrainageRedbag;
    }

    /**
     * 商家的引流红包活动
     */
    public static class MerchantDrainageRedbagBean implements Serializable {

        private String description;
        private String maxAmt;
        private String sjTotalNum;
        /**
         * Claim records in server order. Null and empty are separate cases for callers that loop
         * over them.
         */
        private List<RedbagDtlsBean> redbagDtls;

        public String getDescription() {
            return description;
        }

        public String getMaxAmt() {
            return maxAmt;
        }

        /**
         * The count is text like maxAmt, so convert it before comparing it with redbagDtls.size().
         */
        public String getSjTotalNum() {
            return sjTotalNum;
        }

        public List<RedbagDtlsBean> getRedbagDtls() {
            return redbagDtls;
        }

        /**
         * 领取记录
         */
        public static class RedbagDtlsBean implements Serializable {

            private String amt;
            private String updateDate;
            private AccountModel receiveUser;

            public String getAmt() {
                return amt;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public AccountModel getReceiveUser() {
                return receiveUser;
            }
        }
    }
}
