/*
 * Same shape as ConfigByKeyModel without grabIsOpen: a configkey and value with name, type, paging
 * and record metadata.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 配置类
 */
public class ConfigModel implements Serializable {

    public String updateDate;
    public String id;
    public String value;
    public int pageNum;
    public String remarks;
    public String name;
    public String configkey;
    public String type;
    public int pageSize;
    public String createDate;
    public boolean isNewRecord;
}
