/*
 * Groups LaunchObjectModel entries under an int type. Equality compares type, and hashCode returns
 * the type itself, so equal objects hash alike.
 */
package com.lanlafen.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 发布新对象
 */
public class LaunchModel implements Serializable {

    public int type;
    public String typeName;
    public List<LaunchObjectModel> launchObjectList;
    @Override
    public boolean equals(Object o) {
        LaunchModel pLaunchModel = (LaunchModel) o;
        return this.type == pLaunchModel.type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
