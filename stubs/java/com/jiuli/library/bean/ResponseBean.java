/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * the result of one HTTP request, delivered as message 10004 (success) or 10005 (failure).
 */
package com.jiuli.library.bean;

import java.lang.reflect.Type;

public class ResponseBean {

    /** 10004: the response body string; 10005: "error:<message>" */
    public Object obj;
    /** the type the caller parses obj into */
    public Type mType;
    /** the caller's code for this request */
    public int refreshType;

    public ResponseBean(Object obj, Type mType, int refreshType) {
        this.obj = obj;
        this.mType = mType;
        this.refreshType = refreshType;
    }
}
