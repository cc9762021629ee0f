/*
 * Account record for a user, stored by greenDAO in ACCOUNT_MODEL and also nested inside other
 * models. Every field is a String, including flags, amounts and counts. Each field maps to one
 * TEXT column in AccountModelDao, which reads and writes it only through the getters and setters
 * here, in its Properties order. A null field is stored as SQL NULL and read back as null.
 */
package com.lanlafen.android.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 用户帐户 (greenDAO entity, table ACCOUNT_MODEL; see dao/AccountModelDao)
 */
@Entity
public class AccountModel implements Serializable {

    /**
     * Fixed so that the serialized form stays readable across builds, as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key, stored as TEXT in column ID. AccountModelDao counts an entity with a null id as
     * having no key, and it never fills the id in after an insert.
     */
    @Id
    private String id;
    /**
     * Column NICK_NAME, ordinal 1. From here on, each field's column is its name split at capitals
     * and upper-cased, for example merImages to MER_IMAGES.
     */
    private String nickName;
    private String head;
    private String gender;
    private String phone;
    private String tel;
    private String email;
    private String birthday;
    private String address;
    private String images;
    private String merImages;
    private String merDesc;
    private String wxNumber;
    private String qqNumber;
    private String wbNumber;
    /**
     * These visibility flags are kept as text, like every other field, so any checks on them
     * compare strings.
     */
    private String isShowPhone;
    private String isShowWx;
    private String isShowQq;
    private String launchObjectId;
    private String qualified;
    private String seniorFlag;
    /**
     * Stored as text, so any arithmetic on these values needs parsing first.
     */
    private String yue;
    private String songYue;
    private String chongYue;
    private String yhqCount;

    /**
     * Plain accessors, called by AccountModelDao.values() and readEntity. Renaming one means
     * changing the DAO too.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public String getMerImages() { return merImages; }
    public void setMerImages(String merImages) { this.merImages = merImages; }
    public String getMerDesc() { return merDesc; }
    public void setMerDesc(String merDesc) { this.merDesc = merDesc; }
    public String getWxNumber() { return wxNumber; }
    public void setWxNumber(String wxNumber) { this.wxNumber = wxNumber; }
    public String getQqNumber() { return qqNumber; }
    public void setQqNumber(String qqNumber) { this.qqNumber = qqNumber; }
    public String getWbNumber() { return wbNumber; }
    public void setWbNumber(String wbNumber) { this.wbNumber = wbNumber; }
    public String getIsShowPhone() { return isShowPhone; }
    public void setIsShowPhone(String isShowPhone) { this.isShowPhone = isShowPhone; }
    public String getIsShowWx() { return isShowWx; }
    public void setIsShowWx(String isShowWx) { this.isShowWx = isShowWx; }
    public String getIsShowQq() { return isShowQq; }
    public void setIsShowQq(String isShowQq) { this.isShowQq = isShowQq; }
    public String getLaunchObjectId() { return launchObjectId; }
    public void setLaunchObjectId(String launchObjectId) { this.launchObjectId = launchObjectId; }
    public String getQualified() { return qualified; }
    public void setQualified(String qualified) { this.qualified = qualified; }
    public String getSeniorFlag() { return seniorFlag; }
    public void setSeniorFlag(String seniorFlag) { this.seniorFlag = seniorFlag; }
    public String getYue() { return yue; }
    public void setYue(String yue) { this.yue = yue; }
    public String getSongYue() { return songYue; }
    public void setSongYue(String songYue) { this.songYue = songYue; }
    public String getChongYue() { return chongYue; }
    public void setChongYue(String chongYue) { this.chongYue = chongYue; }
    public String getYhqCount() { return yhqCount; }
    public void setYhqCount(String yhqCount) { this.yhqCount = yhqCount; }
}
