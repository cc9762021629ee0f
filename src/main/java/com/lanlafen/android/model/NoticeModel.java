/*
 * Serializable notice record with title, content, start and end dates as strings, a sort number,
 * paging numbers and record metadata; it has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 *  公告表
 */
public class NoticeModel implements Serializable {

    public String updateDate;
    public int sort;
    public String endDate;
    public String id;
    public int pageNum;
    public String title;
    public String remarks;
    public String content;
    public String startDate;
    public int pageSize;
    public boolean isNewRecord;
    public String createDate;
}
