/*
 * One entry of the user's own prize-draw records: ciShu, winAmt and createDate as strings, plus
 * the period it belongs to. The nested period bean holds serialNo and status. It reuses
 * IndianaDetailModel.GrabProductBean for the product, so records, lists and the detail screen all
 * read product fields the same way.
 */
package com.lanlafen.android.model;

/**
 * 我的夺宝记录
 */
public class IndianaRdcordsModel {

    private String ciShu;
    private String winAmt;
    private String createDate;
    private ProductPeriodsBean productPeriods;

    public String getCiShu() {
        return ciShu;
    }

    public String getWinAmt() {
        return winAmt;
    }

    public String getCreateDate() {
        return createDate;
    }

    public ProductPeriodsBean getProductPeriods() {
        return productPeriods;
    }

    /**
     * 夺宝期
     */
    public static class ProductPeriodsBean {

        private String serialNo;
        private String status;
        private IndianaDetailModel.GrabProductBean grabProduct;

        public String getSerialNo() {
            return serialNo;
        }

        public String getStatus() {
            return status;
        }

        public IndianaDetailModel.GrabProductBean getGrabProduct() {
            return grabProduct;
        }
    }
}
