/*
 * One participant row holding head, nickName, ciShu and createDate, all strings. Unlike
 * IndianaDetailModel, every field here has a setter as well as a getter, so code can build or edit
 * rows directly.
 */
package com.lanlafen.android.model;

/**
 * 夺宝参与人(列表行)
 */
public class IndianaPeopleModel {

    private String head;
    private String nickName;
    private String ciShu;
    /**
     * A plain string; any date formatting or ordering needs the caller to parse it first.
     */
    private String createDate;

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

    public String getCiShu() {
        return ciShu;
    }

    public void setCiShu(String ciShu) {
        this.ciShu = ciShu;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
