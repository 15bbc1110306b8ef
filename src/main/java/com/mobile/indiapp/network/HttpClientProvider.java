package com.mobile.indiapp.network;

import b.ab;
import b.t;
import b.w;
import b.z;

import com.mobile.indiapp.common.AppContext;
import com.mobile.indiapp.common.utils.Logger;
import com.mobile.indiapp.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

/**
 * Holds one lazily built HttpClient shared by requests that do not pass their own.
 */
public class HttpClientProvider {
    private static HttpClientProvider instance;

    private HttpClient httpClient;

    /**
     * The instance is created on the first call, and the lock is taken only while it is still
     * null.
     */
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

    public HttpClient getHttpClient() {
        // The first call builds the client, and later calls return the same one.
        if (null == httpClient) {
            w.a_2 builder = new w.a_2();
            // Responses are cached under "httpCache" in the app cache dir, up to MAX_CACHE_SIZE
            // bytes.
            File cacheFile = new File(AppContext.getContext().getCacheDir().getAbsolutePath(), "httpCache");
            builder.a(new b.c_2(cacheFile, HttpClient.MAX_CACHE_SIZE));
            // Connect, read and write timeouts are 10 s, 10 s and 30 s, read from HttpClient at
            // build time.
            builder.a(HttpClient.CONNECT_TIMEOUT_SECONDS, java.util.concurrent.TimeUnit.SECONDS);
            builder.c(HttpClient.READ_TIMEOUT_SECONDS, java.util.concurrent.TimeUnit.SECONDS);
            builder.b(HttpClient.WRITE_TIMEOUT_SECONDS, java.util.concurrent.TimeUnit.SECONDS);
            httpClient = new HttpClient(builder.a());
        }

        return httpClient;
    }

    // without a connection, serve the request from the cache
    private final t networkInterceptor = new t() {
        @Override
        public ab intercept(t.a_2 chain) throws IOException {
            z request = chain.a();
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                request = request.f()
                        .a(b.d.b_4)
                        .a();
                Logger.debug("net", "no network");
            }
            return chain.a(request);
        }
    };
}
