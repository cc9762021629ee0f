/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * its HTTP layer on OkHttp 3. One shared client keeps cookies (the login session), saved in the app's preferences so
 * that a restarted app is still signed in. When the system
 * property exb.server (e.g. http://127.0.0.1:8808) is set, every request goes to that server: scheme, host and
 * port of the URL are replaced, path and query kept. Results are delivered on the UI thread.
 */
package com.jiuli.library.utils.okhttp.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.jiuli.library.bean.ResponseBean;
import com.jiuli.library.comm.LibraryGlobal;
import com.jiuli.library.utils.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class OkHttpRequest {

    public static final int SUCCESS = 10004;
    public static final int FAILURE = 10005;

    private static final List<Cookie> COOKIES = new ArrayList<>();
    private static final String COOKIE_PREFS = "jiuli_cookies";
    private static boolean cookiesLoaded;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    synchronized (COOKIES) {
                        for (Cookie cookie : cookies) {
                            for (Iterator<Cookie> it = COOKIES.iterator(); it.hasNext(); ) {
                                Cookie old = it.next();
                                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                                        && old.path().equals(cookie.path())) {
                                    it.remove();
                                }
                            }
                            COOKIES.add(cookie);
                        }
                        Set<String> saved = new HashSet<>();
                        for (Cookie cookie : COOKIES) {
                            saved.add(cookie.domain() + "\t" + cookie);
                        }
                        if (LibraryGlobal.mContext != null) {
                            LibraryGlobal.mContext.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).edit()
                                    .putStringSet("cookies", saved).apply();
                        }
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> result = new ArrayList<>();
                    synchronized (COOKIES) {
                        if (!cookiesLoaded && LibraryGlobal.mContext != null) {
                            cookiesLoaded = true;
                            for (String saved : LibraryGlobal.mContext.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE)
                                    .getStringSet("cookies", new HashSet<String>())) {
                                String[] domainCookie = saved.split("\t", 2);
                                Cookie cookie = Cookie.parse(HttpUrl.get("http://" + domainCookie[0]), domainCookie[1]);
                                if (cookie != null) {
                                    COOKIES.add(cookie);
                                }
                            }
                        }
                        for (Iterator<Cookie> it = COOKIES.iterator(); it.hasNext(); ) {
                            Cookie cookie = it.next();
                            if (cookie.expiresAt() < System.currentTimeMillis()) {
                                it.remove();
                            } else if (cookie.matches(url)) {
                                result.add(cookie);
                            }
                        }
                    }
                    return result;
                }
            })
            .addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty("exb.server");
                if (server != null && server.length() > 0) {
                    HttpUrl to = HttpUrl.get(server);
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
                }
                return chain.proceed(request);
            })
            .build();

    private static final Gson GSON = new Gson();

    /** GET url (params added to the query); posts SUCCESS/FAILURE with a ResponseBean to the handler. */
    public static void get(String url, Map<String, String> params, Type type, int refreshType, Handler handler) {
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            send(new Request.Builder().url(urlBuilder.build()).build(), type, refreshType, handler);
        } catch (Throwable e) {
            fail(e, type, refreshType, handler);
        }
    }

    /** POSTs the JSON body to url; posts SUCCESS/FAILURE with a ResponseBean to the handler. */
    public static void post(String url, String json, Type type, int refreshType, Handler handler) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            send(new Request.Builder().url(url).post(body).build(), type, refreshType, handler);
        } catch (Throwable e) {
            fail(e, type, refreshType, handler);
        }
    }

    private static void send(Request request, final Type type, final int refreshType, final Handler handler) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e, type, refreshType, handler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        handler.obtainMessage(SUCCESS, new ResponseBean(response.body().string(), type, refreshType))
                                .sendToTarget();
                    } else {
                        fail(new IOException("HTTP " + response.code()), type, refreshType, handler);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /** The text after the first ':' is the message, so the message itself keeps none. */
    private static void fail(Throwable e, Type type, int refreshType, Handler handler) {
        String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        handler.obtainMessage(FAILURE, new ResponseBean("error:" + message.replace(':', ' '), type, refreshType))
                .sendToTarget();
    }

    public static final class Builder {
        private String url;
        private Map<String, String> params;
        private Pair<String, File>[] files;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** form fields sent with the files */
        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** (part name, file) pairs */
        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        /** POSTs params and files as multipart/form-data; progress and the parsed reply go to the callback. */
        public <T> void upload(final ResultCallback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            final Request request;
            try {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        body.addFormDataPart(param.getKey(), param.getValue());
                    }
                }
                if (files != null) {
                    for (Pair<String, File> file : files) {
                        body.addFormDataPart(file.first, file.second.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
                    }
                }
                request = new Request.Builder().url(url).post(counting(body.build(), callback, main)).build();
            } catch (final Exception e) {
                main.post(() -> callback.onError(null, e));
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(() -> callback.onError(request, e));
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        String body = response.body().string();
                        final T result = callback.mType == String.class ? (T) body : GSON.<T>fromJson(body, callback.mType);
                        main.post(() -> callback.onResponse(result));
                    } catch (final Exception e) {
                        main.post(() -> callback.onError(request, e));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    /** Wraps body so that the bytes written are reported to callback.inProgress on the UI thread. */
    private static RequestBody counting(final RequestBody body, final ResultCallback<?> callback, final Handler main) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                    long written;
                    int lastPercent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final float progress = total > 0 ? (float) written / total : 1f;
                        if ((int) (progress * 100) != lastPercent) {
                            lastPercent = (int) (progress * 100);
                            main.post(() -> callback.inProgress(progress));
                        }
                    }
                });
                body.writeTo(countingSink);
                countingSink.flush();
            }
        };
    }
}
