/*
 * Base for requests that act as their own OkHttp callback, holding the url, method, headers,
 * params and the HttpClient that runs them. The tag is the object itself, so cancel and cache
 * eviction can find this request's calls.
 */
package com.mobile.indiapp.network;

import okhttp3.Headers;

import java.util.HashMap;
import java.util.Map;

public abstract class Request implements okhttp3.Callback {

    protected Map<String, String> mHeaders;
    protected Map<String, String> mParams;
    protected String url;
    protected int method;
    protected Request tag;
    protected HttpClient httpClient;

    protected byte[] getBody() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns null rather than empty Headers when no header was added. sendRequest relies on this
     * to leave the builder's headers alone.
     */
    public Headers buildHeaders() {
        Headers headers = null;
        if (mHeaders != null && !mHeaders.isEmpty()) {
            Headers.Builder headerBuilders = new Headers.Builder();
            for (String key : mHeaders.keySet()) {
                headerBuilders.add(key, mHeaders.get(key));
            }
            headers = headerBuilders.build();
        }
        return headers;
    }

    public Request(int method, String url, HttpClient httpClient) {
        this.method = method;
        this.url = url;
        this.tag = this;
        mHeaders = new HashMap<String, String>();
        mParams = new HashMap<String, String>();
        this.httpClient = httpClient;
    }

    public void cancel() {
        httpClient.cancelCalls(this);
    }

    public abstract void addParams(Map<String, String> params);

    public abstract void addHeaders(Map<String, String> headers);

    public abstract void sendRequest();

    public abstract void setUrl(String url);

}
