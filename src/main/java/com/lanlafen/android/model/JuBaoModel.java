/*
 * Pairs an id with a typeName; equality and hash use only id, so entries with the same id match.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 举报
 */
public class JuBaoModel implements Serializable {

    public String id;
    public String typeName;
    @Override
    public boolean equals(Object o) {
        JuBaoModel pJuBaoModel = (JuBaoModel) o;
        return this.id.equals(pJuBaoModel.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
