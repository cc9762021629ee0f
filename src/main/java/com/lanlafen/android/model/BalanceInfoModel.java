/*
 * Serializable record of string fields with paging numbers, a new-record flag and a nested
 * AccountModel in user; it has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 余额信息
 */

public class BalanceInfoModel  implements Serializable {

    public AccountModel user;
    public int pageSize;
    public String remarks;
    public int pageNum;
    public String updateDate;
    //开始时间
    public String startTime;
    //申请理由
    public String description;
    public String status;
    public String createDate;
    public String title;
    public String exchange;
    public String flag;
    public String id;
    public String endTime;
    public boolean isNewRecord;
    public String bizId;
    public String cdate;
    public String userid;
    public String note;
}
