/*
 * Serializable ad type record whose equality prefers the string id and falls back to the int type,
 * with a constant hash so hashed collections stay consistent with that mixed rule.
 */
package com.lanlafen.android.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 广告类型
 */
public class AdTypeModel implements Serializable {

    public String id;
    public int pageNum;
    public String remarks;
    public boolean isNewRecord;
    public String updateDate;
    public int type;
    public int isDelete;
    public int topOrder;
    public String createDate;
    //名称
    public String name;
    public int pageSize;

    @Override
    public boolean equals(Object o) {
        AdTypeModel pAdTypeModel = (AdTypeModel) o;
        if (this != null && pAdTypeModel != null) {
            // Ids decide only when both are non-empty; otherwise the int type decides. For
            // example, ids "7" and "" with types 2 and 2 are equal, while ids "7" and "8" with the
            // same types are not.
            if (!TextUtils.isEmpty(this.id)
                    && !TextUtils.isEmpty(pAdTypeModel.id)) {
                return this.id.equals(pAdTypeModel.id);
            }else {
                return this.type == pAdTypeModel.type;
            }
        }
        return false;
    }

    /**
     * Items may be equal by id or by type, so all items share one hash value.
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
