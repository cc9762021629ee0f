/*
 * Serializable record of many string fields plus a nested AccountModel in user; it has no behavior
 * or validation, so every value arrives and leaves exactly as set.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 认证对象实体
 */
public class QualifyDetailModel implements Serializable {

    public String farendaibiao;
    public String lianxiAddress;
    public String dianhuayanzhengma;
    public String ruxueshijian;
    public String companyName;
    public String shenfenzhengzhaopian;
    public String type;
    public String lianxiren;
    public String yingyezhizhao;
    /**
     * The only nested object; the other fields are strings apart from the two paging ints and
     * isNewRecord.
     */
    public AccountModel user;
    public int pageSize;
    public String updateDate;
    public String address;
    public String xueli;
    public String remarks;
    public String email;
    public String id;
    public String name;
    public int pageNum;
    public String lianxidianhua;
    public String reasons;
    public String xuexiao;
    public boolean isNewRecord;
    public String xueshengzheng;
    public String createDate;
    public String zuoji;
    public String shenfenzheng;
}
