/*
 * Serializable launch object record whose equality and hash use only id.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 发布对象
 */
public class LaunchObjectModel implements Serializable {

    public String id;
    public String remarks;
    public String name;
    public String createDate;
    public String updateDate;
    public String expression;
    public String type;
    public int pageNum;
    public int isDelete;
    public int pageSize;
    public int topOrder;
    public boolean isNewRecord;
    /**
     * Starts false and is left out of equality, so toggling it never changes how the object
     * matches in sets or lists.
     */
    public boolean selected = false;

    @Override
    public boolean equals(Object o) {
        LaunchObjectModel pLaunchObjectModel = (LaunchObjectModel) o;
        return this.id.equals(pLaunchObjectModel.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
