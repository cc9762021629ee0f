/*
 * Serializable hot search term record with a title, a sort number, paging numbers and record
 * metadata; it has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 搜索热词Model
 */
public class SearchHotKeyModel implements Serializable {

    public String updateDate;
    public int sort;
    public String id;
    public int pageNum;
    public String title;
    public String remarks;
    public int pageSize;
    public boolean isNewRecord;
    public String createDate;
}
