/*
 * A prize-draw period as a list item: id, serialNo, stockNum and the product. The product reuses
 * IndianaDetailModel.GrabProductBean, so list and detail share one product shape.
 */
package com.lanlafen.android.model;

/**
 * 夺宝期(列表项)
 */
public class RedIndianaModel {

    private String id;
    private String serialNo;
    private int stockNum;
    private IndianaDetailModel.GrabProductBean grabProduct;

    public String getId() {
        return id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getStockNum() {
        return stockNum;
    }

    public IndianaDetailModel.GrabProductBean getGrabProduct() {
        return grabProduct;
    }
}
