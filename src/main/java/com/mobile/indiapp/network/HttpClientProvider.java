/*
 * Holds the process-wide HttpClient. getInstance lazily creates the singleton with double-checked
 * locking, and getHttpClient builds the OkHttp client on its first call and returns that same
 * client afterwards. The client gets a 20 MiB disk cache in an "httpCache" folder under the app
 * cache directory, the connectivity interceptor, and timeouts from HttpClient's statics.
 * AppContext must already hold a context before the first getHttpClient call.
 */
package com.mobile.indiapp.network;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.mobile.indiapp.common.AppContext;
import com.mobile.indiapp.common.utils.Logger;
import com.mobile.indiapp.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class HttpClientProvider {
    private static HttpClientProvider instance;

    private HttpClient httpClient;

    public static HttpClientProvider getInstance() {
        if (null == instance) {
            synchronized (HttpClientProvider.class) {
                if (null == instance) {
                    instance = new HttpClientProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two threads cannot each build a client with its own cache over the same
     * directory.
     */
    public synchronized HttpClient getHttpClient() {
        if (null == httpClient) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            File cacheFile = new File(AppContext.getContext().getCacheDir().getAbsolutePath(), "httpCache");
            builder.cache(new okhttp3.Cache(cacheFile, HttpClient.MAX_CACHE_SIZE));
            // Added as an application interceptor, so the FORCE_CACHE control it sets is seen by
            // the cache layer that runs after it.
            builder.addInterceptor(networkInterceptor);
            builder.connectTimeout(HttpClient.CONNECT_TIMEOUT_SECONDS, java.util.concurrent.TimeUnit.SECONDS);
            builder.readTimeout(HttpClient.READ_TIMEOUT_SECONDS, java.util.concurrent.TimeUnit.SECONDS);
            builder.writeTimeout(HttpClient.WRITE_TIMEOUT_SECONDS, java.util.concurrent.TimeUnit.SECONDS);
            httpClient = new HttpClient(builder.build());
        }

        return httpClient;
    }

    // without a connection, serve the request from the cache
    private final Interceptor networkInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            // Instance field initializers run during construction, so this interceptor exists
            // before any getHttpClient call uses it.
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                request = request.newBuilder()
                        .cacheControl(okhttp3.CacheControl.FORCE_CACHE)
                        .build();
                Logger.debug("net", "no network");
            }
            return chain.proceed(request);
        }
    };
}
