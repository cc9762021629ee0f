/*
 * A merchant's red-packet claim row: amount, avatar, nickname and update time. All four are
 * strings, each with a getter and a setter.
 */
package com.lanlafen.android.model;

/**
 * 商家红包领取记录(列表行)
 */
public class RecordModel {

    private String amt;
    private String head;
    private String nickName;
    /**
     * The only time kept for a row. It is a plain string, so the caller parses or formats it.
     */
    private String updateDate;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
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

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
