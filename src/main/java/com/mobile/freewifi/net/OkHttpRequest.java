package com.mobile.freewifi.net;

import okhttp3.Callback;
import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests carry their own maps of headers and params, and cancel through the shared manager by
 * tag.
 */
public abstract class OkHttpRequest implements Callback {

    protected AppOkHttp mOkHttpManager = AppOkHttp.getInstance();

    protected OkHttpRequest tag;

    protected int method;
    protected String url;

    protected Map<String, String> mHeaders;
    protected Map<String, String> mParams;
    protected Map<String, String> mFormParams;


    public interface PostType {
        int JSON = 0;
        int FORM = 1;
    }

    public interface Method {
        int GET = 1;
        int POST = 2;
        int PUT = 3;
        int DELETE = 4;
        int HEAD = 5;
        int OPTIONS = 6;
        int TRACE = 7;
        int PATCH = 8;
    }

    public OkHttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
        // The request is its own tag, which is what cancel() passes to cancelTag.
        this.tag = this;
        // Headers and params start empty, never null; mFormParams is not created here.
        mHeaders = new HashMap();
        mParams = new HashMap();
    }

    public abstract void sendRequest();

    public abstract void setUrl(String url);

    public abstract void addHeaders(Map<String, String> headerParams);

    public abstract void addParams(Map<String, String> pParams);

    protected byte[] getByteBody() {
        return null;
    }

    protected Map<String, String> getFormBody() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns null, not an empty builder result, when there are no headers, so callers must handle
     * null.
     */
    public Headers buildHeaders() {
        Headers headers = null;
        if (mHeaders != null && !mHeaders.isEmpty()) {
            // Iteration follows HashMap order, so header order is not the insertion order.
            Headers.Builder builder = new Headers.Builder();
            for (String key : mHeaders.keySet()) {
                builder.add(key, mHeaders.get(key));
            }
            headers = builder.build();
        }
        return headers;
    }

    public void cancel() {
        mOkHttpManager.cancelTag(this);
    }
}
