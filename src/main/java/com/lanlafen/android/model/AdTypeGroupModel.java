/*
 * Serializable group of AdTypeModel entries with a name and a currently selected entry; equality
 * and hash use only the type string, so groups match by type alone.
 */
package com.lanlafen.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 广告分类
 */
public class AdTypeGroupModel  implements Serializable {

    public String type;
    //分类名称
    public String typeName;
    //分类信息
    public List<AdTypeModel> adTypeList;
    //选中项
    public AdTypeModel selectAdTypeModel;

    @Override
    public boolean equals(Object o) {
        AdTypeGroupModel pAdTypeGroupModel = (AdTypeGroupModel) o;
        return this.type.equals(pAdTypeGroupModel.type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }
}
