/*
 * Key-value configuration record, a configkey with its value plus name, type, a grabIsOpen string,
 * paging numbers and record metadata; it has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 配置
 */
public class ConfigByKeyModel implements Serializable {

    public String updateDate;
    public String id;
    public String value;
    public String grabIsOpen;
    public int pageNum;
    public String remarks;
    public String name;
    public String configkey;
    public String type;
    public int pageSize;
    public boolean isNewRecord;
    public String createDate;
}
