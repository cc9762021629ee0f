/*
 * Holds one prize-draw period's details: serial number, status code, stock count, draw and server
 * times, the product and the participation records. The two nested beans carry the product and
 * each record. Every field has a getter and no setter, so nothing in these classes changes a value
 * once it is filled.
 */
package com.lanlafen.android.model;

import java.util.List;

/**
 * 夺宝期详情
 */
public class IndianaDetailModel {

    private String serialNo;
    /**
     * "0" 进行中, "1"/"11" 开奖中, "2" 已开奖, "3" 已停用
     */
    private String status;
    /**
     * A primitive int, so it reads 0 when absent, never null.
     */
    private int stockNum;
    /**
     * 开奖时间和服务器当前时间(毫秒)
     */
    private long openDate;
    /**
     * Comes from the same server as openDate, so openDate minus sysDate gives the time left on the
     * server's clock, e.g. 1,000,060,000 − 1,000,000,000 = 60,000 ms.
     */
    private long sysDate;
    private GrabProductBean grabProduct;
    /**
     * A reference field, so it stays null until set; callers must treat null apart from an empty
     * list.
     */
    private List<GrabProductPeriodsDtlsBean> grabProductPeriodsDtls;

    public String getSerialNo() {
        return serialNo;
    }

    public String getStatus() {
        return status;
    }

    public int getStockNum() {
        return stockNum;
    }

    public long getOpenDate() {
        return openDate;
    }

    public long getSysDate() {
        return sysDate;
    }

    public GrabProductBean getGrabProduct() {
        return grabProduct;
    }

    public List<GrabProductPeriodsDtlsBean> getGrabProductPeriodsDtls() {
        return grabProductPeriodsDtls;
    }

    /**
     * 夺宝商品
     */
    public static class GrabProductBean {

        private String name;
        private String image;
        private String amt;
        private String description;
        /**
         * A primitive int like stockNum, so an absent value reads as 0.
         */
        private int totalCnt;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getAmt() {
            return amt;
        }

        public String getDescription() {
            return description;
        }

        public int getTotalCnt() {
            return totalCnt;
        }
    }

    /**
     * 参与记录
     */
    public static class GrabProductPeriodsDtlsBean {

        private String ciShu;
        private String createDate;
        private AccountModel user;

        public String getCiShu() {
            return ciShu;
        }

        public String getCreateDate() {
            return createDate;
        }

        public AccountModel getUser() {
            return user;
        }
    }
}
