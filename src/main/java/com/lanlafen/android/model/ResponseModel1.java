/*
 * An envelope that adds a paramMap of type P to ResponseModel's result, value and objValue.
 */
package com.lanlafen.android.model;

/**
 * 带附加数据的返回结构: ResponseModel 加上 "paramMap"
 */
public class ResponseModel1<T, P> extends ResponseModel<T> {

    private P paramMap;

    public P getParamMap() {
        return paramMap;
    }
}
