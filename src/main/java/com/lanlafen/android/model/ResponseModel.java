/*
 * A generic reply envelope in which T fixes the type of objValue for each call. result and value
 * can also be set in code, while objValue has only a getter.
 */
package com.lanlafen.android.model;

/**
 * 服务器返回的统一结构: {"result":bool, "value":消息, "objValue":数据}
 */
public class ResponseModel<T> {

    private boolean result;
    private String value;
    private T objValue;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public T getObjValue() {
        return objValue;
    }

    @Override
    public String toString() {
        // objValue prints through its own toString. The beans shown here don't override it, so
        // they print as class name and hash.
        return "ResponseModel{result=" + result + ", value='" + value + "', objValue=" + objValue + "}";
    }
}
