/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * the callback of an OkHttpRequest. All methods run on the UI thread.
 */
package com.jiuli.library.utils.okhttp.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

public abstract class ResultCallback<T> {

    /** T, read from the subclass: the response body is parsed into it with Gson (String gets the body itself) */
    public final Type mType;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    /** upload progress, 0..1 */
    public void inProgress(float progress) {
    }
}
