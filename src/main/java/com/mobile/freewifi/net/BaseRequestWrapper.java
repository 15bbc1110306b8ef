/*
 * Adapts a request to OkHttp: sendRequest builds an OkHttp Request from the url, tag, POST body,
 * headers and optional cache control, then enqueues it with this object as the callback. Responses
 * arrive in onResponse on an OkHttp worker thread. A non-successful status becomes a failure,
 * while a successful body is gunzipped when needed, decoded with the response charset and passed
 * to the subclass parseResponse. Results and failures reach the ResponseListener only through
 * runOnUiThread, and isRunning marks whether a call is outstanding.
 */
package com.mobile.freewifi.net;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.freewifi.util.GzipUtils;
import com.mobile.freewifi.util.Logger;

import java.io.IOException;
import java.util.Map;

public abstract class BaseRequestWrapper<T> extends OkHttpRequest {

    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/html; charset=utf-8");

    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();

    private final ResponseListener<T> mResponseListener;

    protected CacheControl mCache;
    protected boolean mClearCache;
    protected boolean isRunning;
    protected Request mRequest;

    public BaseRequestWrapper(int method, String url, ResponseListener<T> listener) {
        super(method, url);
        mResponseListener = listener;
    }

    @Override
    public void sendRequest() {
        Logger.logDebugTag("getUrl==" + url);
        // Matching cache entries are removed before the call is built, so the call is not answered
        // from the old entry.
        if (mClearCache)
            mOkHttpManager.removeCache(this.tag);

        try {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(url);
            reqBuilder.tag(this.tag);
            // A POST whose getRequestBody returns null never calls post, so Request.Builder leaves
            // it as a GET; other methods get no body at all.
            if (Method.POST == this.method) {
                RequestBody body = getRequestBody();
                if (body != null)
                    reqBuilder.post(body);
            }

            if (buildHeaders() != null)
                reqBuilder.headers(buildHeaders());

            if (mCache != null)
                reqBuilder.cacheControl(mCache);

            this.mRequest = reqBuilder.build();

            // This object is the Callback, so OkHttp later calls onResponse or onFailure below.
            mOkHttpManager.enqueue(mRequest, BaseRequestWrapper.this);

            // Set only after enqueue succeeds. If building the request throws, isRunning stays
            // false and the failure goes to onFailure with a null call.
            isRunning = true;
        } catch (Exception e) {
            // Any exception while building the request is reported to the listener, wrapped in an
            // IOException.
            onFailure(null, new IOException(e));
        }

    }

    protected RequestBody getRequestBody() {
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

    public void setCache(CacheControl cache) {
        this.mCache = cache;
    }

    protected abstract T parseResponse(Response response, String rawStr) throws Exception;

    public String getResponseCharSet(Response response) {
        // Falls back to UTF-8. For "text/html; charset=GBK" it returns "GBK". For
        // "application/json", charset() is null, so the name() call throws, the catch swallows it
        // and UTF-8 stays.
        String charset = "UTF-8";

        Headers headers;
        headers = response.headers();

        if (headers != null) {
            String contentTypeStr = headers.get("Content-Type");

            if (!TextUtils.isEmpty(contentTypeStr))
                try {
                    MediaType contentType = MediaType.parse(contentTypeStr);

                    if (contentType != null) {
                        charset = contentType.charset().name();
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
    protected T parseNetworkResponse(Response response) throws Exception {
        if (response == null || response.body() == null)
            return null;


        T t = null;
        byte[] buff;
        // Only an exact "gzip" Content-Encoding is decompressed here. OkHttp unzips transparently
        // only when it added Accept-Encoding itself, so a request that sets that header gets
        // compressed bytes. A failed decompression returns null instead of parsing.
        if ("gzip".equals(response.headers().get("Content-Encoding"))) {
            buff = GzipUtils.gzipDecompress(response.body().bytes());
            if (buff == null)
                return t;
        } else {
            buff = response.body().bytes();
        }

        if (buff != null) {
            String rawStr = new String(buff, getResponseCharSet(response));
            Logger.logDebugTag(rawStr);
            t = parseResponse(response, rawStr);
        }

        return t;
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {

            if (!response.isSuccessful()) {
                if (mResponseListener != null) {
                    mOkHttpManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // OkHttp answers an only-if-cached request that has no cache entry
                            // with this 504 and message. It is reported as NoCacheException so
                            // that a missing offline cache can be told apart from a server error.
                            if (504 == response.code() && "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
                                mResponseListener.onResponseFailure(new NoCacheException("Unexpected: No local cache"), tag);
                            } else {
                                mResponseListener.onResponseFailure(new IOException("Unexpected code " + response), tag);
                            }

                        }
                    });
                }

                return;
            }

            // Parsing runs on the worker thread and only the final result is posted, so subclasses
            // must not touch views in parseResponse.
            final T result = parseNetworkResponse(response);
            if (mResponseListener != null) {
                mOkHttpManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // fromCache is true whenever a cached response took part, including an
                        // entry revalidated with the server.
                        mResponseListener.onResponseSuccess(result, tag, response.cacheResponse() != null);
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
            // Runs on every path, including the early return, so the body is always closed and the
            // connection released. The posted failure runnable reads only the code and message,
            // which stay valid after closing.
            response.body().close();
            isRunning = false;
        }
    }

    @Override
    public void onFailure(Call call, final IOException e) {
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
