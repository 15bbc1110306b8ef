package com.mobile.freewifi.net;

import android.text.TextUtils;

import b.aa;
import b.ab;
import b.d;
import b.e;
import b.r;
import b.u;
import b.z;

import com.google.a.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.freewifi.util.GzipUtils;
import com.mobile.freewifi.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * Each request is its own callback: sendRequest passes this to enqueue, and listener calls are
 * posted to the main thread.
 */
public abstract class BaseRequestWrapper<T> extends OkHttpRequest {

    public static final u MEDIA_TYPE_TEXT = u.a("text/html; charset=utf-8");

    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();

    private final ResponseListener<T> mResponseListener;

    protected d mCache;
    protected boolean mClearCache;
    protected boolean isRunning;
    protected z mRequest;

    public BaseRequestWrapper(int method, String url, ResponseListener<T> listener) {
        super(method, url);
        mResponseListener = listener;
    }

    @Override
    public void sendRequest() {
        c_2.a().a("BaseRequestWrapper -> sendRequest -> " + url);
        Logger.logDebugTag("getUrl==" + url);
        // Runs before the call is built, so the cache entries are removed before this request is
        // enqueued.
        if (mClearCache)
            mOkHttpManager.removeCache(this.tag);

        try {
            z.a_2 reqBuilder = new z.a_2();
            reqBuilder.a(url);
            reqBuilder.a(this.tag);
            // Only method 2 carries a body. Other methods send none, even if getRequestBody()
            // returns one.
            if (2 == this.method) {
                aa body = getRequestBody();
                if (body != null)
                    reqBuilder.a(body);
            }

            if (buildHeaders() != null)
                reqBuilder.a(buildHeaders());

            if (mCache != null)
                reqBuilder.a(mCache);

            this.mRequest = reqBuilder.a();

            mOkHttpManager.enqueue(mRequest, BaseRequestWrapper.this);

            // Set only after enqueue returned without throwing.
            isRunning = true;
        } catch (Exception e) {
            // Any exception while building the request is reported to the listener with a null
            // exception.
            onFailure(null, null);
        }

    }

    protected aa getRequestBody() {
        return null;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void addParams(Map<String, String> params) {
        if (params == null || params.isEmpty())
            return;

        mParams.putAll(params);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty())
            return;

        mHeaders.putAll(headers);
    }

    public void setCache(d cache) {
        this.mCache = cache;
    }

    protected abstract T parseResponse(ab response, String rawStr) throws Exception;

    public String getResponseCharSet(ab response) {
        // Falls back to UTF-8 when the header is absent, empty or fails to parse. Parse exceptions
        // are ignored.
        String charset = "UTF-8";

        r headers;
        headers = response.g();

        if (headers != null) {
            String contentTypeStr = headers.a("Content-Type");

            if (!TextUtils.isEmpty(contentTypeStr))
                try {
                    u contentType = u.a(contentTypeStr);

                    if (contentType != null) {
                        charset = contentType.b().name();
                    }
                } catch (Exception e) {
                }
        }
        return charset;
    }

    public interface ResponseListener<T> {
        void onResponseSuccess(T r, Object tag, boolean fromCache);

        void onResponseFailure(Exception e, Object tag);
    }

    /**
     * WARNING: the method runs in WORKER THREAD, so do NOT touch view here.
     */
    protected T parseNetworkResponse(ab response) throws Exception {
        if (response == null || response.h() == null)
            return null;


        T t = null;
        byte[] buff;
        // Decompressed here only when Content-Encoding is exactly "gzip" (case-sensitive). A
        // failed decompress returns null instead of parsing.
        if ("gzip".equals(response.g().a("Content-Encoding"))) {
            buff = GzipUtils.gzipDecompress(response.h().e());
            if (buff == null)
                return t;
        } else {
            buff = response.h().e();
        }

        if (buff != null) {
            String rawStr = new String(buff, getResponseCharSet(response));
            Logger.logDebugTag(rawStr);
            t = parseResponse(response, rawStr);
        }

        return t;
    }

    @Override
    public void onResponse(final e call, final ab response) throws IOException {
        try {

            if (!response.d()) {
                if (mResponseListener != null) {
                    mOkHttpManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A 504 with this message marks an only-if-cached request with no
                            // stored response. It is reported as NoCacheException so callers can
                            // tell it apart from other IOExceptions.
                            if (504 == response.c() && "Unsatisfiable Request (only-if-cached)".equals(response.e())) {
                                mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
                            } else {
                                mResponseListener.onResponseFailure(new IOException("Unexpected code " + response), tag);
                            }

                        }
                    });
                }

                return;
            }

            final T result = parseNetworkResponse(response);
            if (mResponseListener != null) {
                mOkHttpManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mResponseListener.onResponseSuccess(result, tag, response.k() != null);
                    }
                });
            }

        } catch (final Exception e) {
            e.printStackTrace();
            Logger.logDebugTag("network response exception=" + e.getMessage());

            if (mResponseListener != null) {
                mOkHttpManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mResponseListener.onResponseFailure(e, tag);
                    }
                });
            }
        } finally {
            // Runs on every path, including the early return, so the body is closed and isRunning
            // is cleared.
            response.h().close();
            isRunning = false;
        }
    }

    @Override
    public void onFailure(e call, final IOException e) {
        if (mResponseListener != null) {
            mOkHttpManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mResponseListener.onResponseFailure(e, tag);
                }
            });
        }

        isRunning = false;
    }

}
