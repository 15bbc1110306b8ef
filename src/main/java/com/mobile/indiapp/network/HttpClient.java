/*
 * Wraps one OkHttpClient with the operations the request classes need: enqueueing a call with a
 * callback, posting runnables to the main thread, cancelling calls by tag and evicting cached
 * responses. The public static limits are read by HttpClientProvider when it first builds the
 * client. Changing them afterwards has no effect on that client. An interceptor that forces cache
 * reads while offline is declared here as well.
 */
package com.mobile.indiapp.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.mobile.indiapp.common.AppContext;
import com.mobile.indiapp.common.utils.Logger;
import com.mobile.indiapp.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.Iterator;

public class HttpClient {


    public static final String TAG = HttpClient.class.getSimpleName();

    /**
     * 20 MiB, the size limit of the disk cache.
     */
    public static int MAX_CACHE_SIZE = 20 * 1024 * 1024;
    public static int CONNECT_TIMEOUT_SECONDS = 10;
    public static int READ_TIMEOUT_SECONDS = 10;
    public static int WRITE_TIMEOUT_SECONDS = 30;
    // without a connection, serve the request from the cache
    private final Interceptor networkInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                // FORCE_CACHE sets only-if-cached, so a cache miss produces the 504 that
                // BaseRequest turns into a CacheMissException.
                request = request.newBuilder()
                        .cacheControl(okhttp3.CacheControl.FORCE_CACHE)
                        .build();
                Logger.debug("net", "no network");
            }
            return chain.proceed(request);
        }
    };

    /**
     * Bound to the main looper, so every posted listener callback runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public void enqueue(okhttp3.Request request, okhttp3.Callback responseCallback) {
        client.newCall(request).enqueue(responseCallback);
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Checks queued calls first, then running ones, comparing tags with equals. BaseRequest tags
     * its call with the Request object itself, so a request's own calls match. A null tag throws
     * NullPointerException.
     */
    public void cancelCalls(Object tag) {
        Iterator callIterator = client.dispatcher().queuedCalls().iterator();

        okhttp3.Call call;
        while (callIterator.hasNext()) {
            call = (okhttp3.Call) callIterator.next();
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        callIterator = client.dispatcher().runningCalls().iterator();

        while (callIterator.hasNext()) {
            call = (okhttp3.Call) callIterator.next();
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Removes cached entries: for direct subclasses of EncryptedRequest those whose key
     * contains the request's cache key, otherwise those containing the request url.
     */
    public synchronized void clearCache(Request request) {
        // Synchronized so that concurrent clears do not walk the cache index at the same time. An
        // IOException from reading the index is printed, and the method returns.
        try {
            // The direct superclass is compared, so only classes extending EncryptedRequest
            // directly take the cache-key branch. Deeper subclasses fall back to url matching.
            String requestClzName = request.getClass().getSuperclass().getName();
            // Calling remove on this iterator evicts the entry from OkHttp's disk cache.
            Iterator<String> iterator = client.cache().urls();
            if (!TextUtils.isEmpty(requestClzName) && EncryptedRequest.class.getName().equals(requestClzName)) {
                String cacheKey = ((EncryptedRequest) request).getCacheKey();
                if (!TextUtils.isEmpty(cacheKey)) {
                    while (iterator.hasNext()) {
                        String nextUrl = iterator.next();
                        if (!TextUtils.isEmpty(nextUrl) && nextUrl.contains(cacheKey)) {
                            Logger.debug("net", "清除内部缓存:" + nextUrl);
                            iterator.remove();
                        }
                    }
                }
            } else {
                // Matching is by substring, so a url ending in /list also clears the same url with
                // ?page=2 appended.
                String rUrl = request.url;
                while (iterator.hasNext()) {
                    String nextUrl = iterator.next();
                    if (!TextUtils.isEmpty(nextUrl) && nextUrl.contains(rUrl)) {
                        Logger.debug("net", "清除外部缓存:" + nextUrl);
                        iterator.remove();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
