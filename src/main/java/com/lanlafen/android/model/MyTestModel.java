/*
 * A row of the red-packet claim list. Every field has a setter, and some also have a getter. All
 * twelve fields are strings, amounts and dates included, so any arithmetic or sorting on them
 * needs a conversion first.
 */
package com.lanlafen.android.model;

/**
 * 红包领取记录(查看红包列表行), filled from DrainageDetailModel
 */
public class MyTestModel {

    private String id;
    private String head;
    private String nickName;
    private String isShowPhone;
    private String status;
    private String remark;
    private String description;
    /**
     * amt, tcAmt and consumAmt are text. Compare or add them only after converting, e.g. with
     * BigDecimal: as strings, "10.5" sorts before "9".
     */
    private String amt;
    private String tcAmt;
    private String consumAmt;
    /**
     * createDate and updateDate are kept separately. Each is a raw string, so formatting is left
     * to whoever displays it.
     */
    private String createDate;
    private String updateDate;

    public void setId(String id) {
        this.id = id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIsShowPhone(String isShowPhone) {
        this.isShowPhone = isShowPhone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getTcAmt() {
        return tcAmt;
    }

    public void setTcAmt(String tcAmt) {
        this.tcAmt = tcAmt;
    }

    public String getConsumAmt() {
        return consumAmt;
    }

    public void setConsumAmt(String consumAmt) {
        this.consumAmt = consumAmt;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
