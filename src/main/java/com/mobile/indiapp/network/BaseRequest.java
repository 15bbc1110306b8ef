/*
 * Drives one HTTP exchange on top of OkHttp. sendRequest builds an okhttp3.Request from the url,
 * tag, body, headers and cache control, and enqueues it with this object as the callback. OkHttp
 * then calls onResponse or onFailure on its worker thread. There the body is read, gunzipped when
 * needed, decoded with the response charset and handed to the subclass's parseResponse. Each
 * outcome reaches the ResponseListener on the main thread through HttpClient.post, either as
 * success data with a cache flag or as an exception.
 */
package com.mobile.indiapp.network;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mobile.indiapp.common.utils.GzipUtils;
import com.mobile.indiapp.common.utils.Logger;

import java.io.IOException;
import java.util.Map;

public abstract class BaseRequest<T> extends Request {
    /**
     * Callbacks are posted to the main looper. tag is the Request that issued the call, and
     * isCache is true when OkHttp served the response from its cache.
     */
    public interface ResponseListener<T> {

        void onResponseSuccess(T data, Object tag, boolean isCache);

        void onResponseFailure(Exception e, Object tag);
    }

    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/html; charset=utf-8");

    /**
     * When null, results are discarded. Every delivery path checks it both before posting and
     * again inside the posted runnable.
     */
    private ResponseListener<T> mResponseListener;
    protected final Gson mGson = new Gson();
    protected final JsonParser mJsonParser = new JsonParser();

    /**
     * Applied to the outgoing request only when non-null, for example FORCE_CACHE to read from
     * disk only.
     */
    protected okhttp3.CacheControl mCache;
    /**
     * When set, sendRequest evicts this request's cached entries before building the call; the
     * matching rules are in HttpClient.clearCache.
     */
    protected boolean mClearCache;
    protected boolean isRunning;
    protected okhttp3.Request mRequest;


    public BaseRequest(int method, String url, HttpClient httpClient,
                       ResponseListener<T> responseListener) {
        super(method, url, httpClient);
        mResponseListener = responseListener;
    }


    /**
     * Uses the process-wide HttpClient, whose OkHttp client is created lazily on first use.
     */
    public BaseRequest(int method, String url, ResponseListener<T> responseListener) {
        this(method, url, HttpClientProvider.getInstance().getHttpClient(), responseListener);
    }


    @Override
    public void sendRequest() {

        Logger.info("getUrl==" + url);

        if (mClearCache) {
            // drop cached responses belonging to this request
            httpClient.clearCache(tag);
        }

        try {
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);

            requestBuilder.tag(tag);

            // getBody is called once per send; in EncryptedRequest that call does the compression
            // and encryption work.
            byte[] body = getBody();
            // A text/html body is attached with post only when method equals 2 and getBody returns
            // bytes. In every other case the builder keeps OkHttp's default GET.
            if (2 == method && body != null) {
                requestBuilder.post(RequestBody.create(MEDIA_TYPE_TEXT, body));
            }

            // buildHeaders returns null for an empty header map, so headers are set only when some
            // were added. It builds a new Headers object on each call.
            if (null != buildHeaders()) {
                requestBuilder.headers(buildHeaders());
            }
            if (mCache != null) {
                requestBuilder.cacheControl(mCache);
            }
            mRequest = requestBuilder.build();


            // isRunning becomes true only after a successful enqueue. Any exception while building
            // or enqueuing is reported through onFailure, wrapped in an IOException.
            httpClient.enqueue(mRequest, this);
            isRunning = true;
        } catch (Exception e) {
            // Build failures, such as a url the builder rejects, end up here. They are reported to
            // the listener like network errors, with call set to null.
            onFailure(null, new IOException(e));
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setUrl(String url) {
        super.url = url;
    }

    @Override
    public void addParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            mHeaders.putAll(headers);
        }
    }

    public void setCache(okhttp3.CacheControl cache) {
        mCache = cache;
    }

    public okhttp3.CacheControl getCache() {
        return mCache;
    }


    /**
     * Takes the charset parameter of Content-Type. It falls back to UTF-8 when the header is
     * missing or empty, cannot be parsed, or has no charset; the resulting exception is swallowed.
     * For example "application/json; charset=ISO-8859-1" yields "ISO-8859-1", while
     * "application/json" yields "UTF-8".
     */
    public String getResponseCharSet(Response response) {
        String charset = "UTF-8";
        Headers headers = response.headers();
        if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    charset = MediaType.parse(contentType).charset().name();
                } catch (Exception e) {

                }
            }
        }
        return charset;
    }

    /**
     * Runs on OkHttp's worker thread. Its return value becomes the success payload, and anything
     * it throws is delivered to onResponseFailure.
     */
    protected abstract T parseResponse(Response response, String responseBodyData) throws Exception;

    @Override
    public void onResponse(okhttp3.Call call, final Response response) throws IOException {
        try {
            // isSuccessful means a 2xx status; any other status skips parsing entirely.
            if (response.isSuccessful()) {
                final T data = parseNetworkResponse(response);
                if (null != mResponseListener) {
                    httpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (null != mResponseListener) {
                                    mResponseListener.onResponseSuccess(data, tag, null != response.cacheResponse());
                                }
                            } catch (Exception e) {
                                Logger.info("network response exception=" + e.getMessage());
                            }
                        }
                    });
                }
            } else {
                if (null != mResponseListener) {
                    httpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            // 504 with this message means a cache-only request found no cached entry
                            if (response.code() == 504
                                    && "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
                                if (null != mResponseListener) {
                                    try {
                                        mResponseListener.onResponseFailure(new CacheMissException("Unexpected: No local cache"), tag);
                                    } catch (Exception e) {
                                        Logger.info("network response exception=" + e.getMessage());
                                    }

                                }
                            } else {
                                if (null != mResponseListener) {
                                    try {
                                        mResponseListener.onResponseFailure(
                                                new HttpStatusException(response.headers(), response.code(), response.message()), tag);
                                    } catch (Exception e) {
                                        Logger.info("network response exception=" + e.getMessage());
                                    }

                                }
                            }
                        }
                    });
                }
            }
        } catch (final Exception e) {
            // Exceptions from reading, decompressing or parsing the body land here and are passed
            // unchanged to the listener.
            Logger.info("network response exception=" + e.getMessage());
            if (null != mResponseListener) {
                httpClient.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mResponseListener) {
                            try {
                                mResponseListener.onResponseFailure(e, tag);
                            } catch (Exception e) {
                                Logger.info("network response exception=" + e.getMessage());
                            }

                        }
                    }
                });
            }
        }finally{
            // Closing the body in finally releases the connection whether parsing succeeded or
            // threw.
            if(null != response) response.body().close();
        }
    }

    @Override
    public void onFailure(okhttp3.Call call, final IOException e) {
        if (null != mResponseListener) {
            httpClient.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mResponseListener) {
                        try {
                            mResponseListener.onResponseFailure(e, tag);
                        } catch (Exception exp) {
                            Logger.info("network onFailure exception=" + exp.getMessage());
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns null, which the listener then receives as success data, when there is no body or
     * gzip decompression yields null. The whole body is read into memory with bytes().
     */
    protected T parseNetworkResponse(Response response) throws Exception {
        if (null == response || null == response.body()) {
            return null;
        }

        byte[] responseBody = null;
        String contentEncoding = response.headers().get("Content-Encoding");

        // Only an exact "gzip" Content-Encoding is decompressed; any other value passes the raw
        // bytes to the decoder.
        if ("gzip".equals(contentEncoding)) {
            responseBody = GzipUtils.decompress(response.body().bytes());
            if (responseBody == null) {
                return null;
            }
        } else {
            responseBody = response.body().bytes();
        }

        if (responseBody == null) {
            return null;
        }
        T parsedObject = null;
        try {
            String bodyString = new String(responseBody, getResponseCharSet(response));
            Logger.info(bodyString);
            // An Error thrown by parseResponse is caught below and becomes a null result, while an
            // Exception propagates to onResponse.
            parsedObject = parseResponse(response, bodyString);
        } catch (Error e) {
        }
        return parsedObject;
    }

    @Override
    public void cancel() {
        // Cancels queued and running OkHttp calls tagged with this request; cancelled calls end in
        // onFailure.
        super.cancel();
    }

}
