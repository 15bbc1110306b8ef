/*
 * Keeps one process-wide OkHttp client with a 20 MB disk cache in the app cache directory, fixed
 * timeouts and an interceptor that forces cache-only reads while the device reports no network.
 * Requests are enqueued through it, and runOnUiThread posts work to a Handler on the main looper.
 * It also cancels queued and running calls by request tag, and inspects or prunes cache entries by
 * URL. The instance is built lazily on the first getInstance call, which needs the application
 * context to be available.
 */
package com.mobile.freewifi.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.DeviceUtil;
import com.mobile.freewifi.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class AppOkHttp {

    public static final String TAG = AppOkHttp.class.getSimpleName();

    private OkHttpClient mOkHttpClient;// 实现缓存需要依赖OkHttpClient
    private Handler mHandler;

    private static AppOkHttp mInstance;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes. These sizes and the timeouts in seconds below are
     * mutable statics that only the constructor reads, so changing them after the first
     * getInstance call does not affect the client.
     */
    public static int CACHE_SIZE = 20 * 1024 * 1024;
    public static int CONNECT_TIMEOUT = 10;
    public static int WRITE_TIMEOUT = 10;
    public static int READ_TIMEOUT = 30;

    /**
     * http缓存文件夹名称
     */
    private static final String HTTP_CACHE_FILENAME = "httpCache";


    private AppOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置缓存路径
        File cacheDirectory = new File(WifiApplication.getAppContext().getCacheDir().getAbsolutePath(), HTTP_CACHE_FILENAME);
        //设置缓存文件大小
        Cache cache = new Cache(cacheDirectory, CACHE_SIZE);

        builder.cache(cache);
        // The interceptor field is declared below the constructor, but instance field initializers
        // run before the constructor body, so it is already set here. As an application
        // interceptor it rewrites the request before the cache is consulted.
        builder.addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

        mOkHttpClient = builder.build();
        // Binding the Handler to the main looper lets code on OkHttp worker threads hand work to
        // the UI thread through runOnUiThread.
        mHandler = new Handler(Looper.getMainLooper());

    }

    public static AppOkHttp getInstance() {
        if (mInstance == null) {
            synchronized (AppOkHttp.class) {
                if (mInstance == null) {
                    mInstance = new AppOkHttp();
                }
            }
        }
        return mInstance;
    }

    /**
     * 重写拦截器，当无网络状态下强行取缓存
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!DeviceUtil.isNetworkAvailable(WifiApplication.getAppContext())) {
                // FORCE_CACHE makes OkHttp answer only from the cache; on a miss it returns a 504
                // "Unsatisfiable Request (only-if-cached)", which BaseRequestWrapper.onResponse
                // reports as NoCacheException.
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Logger.logInfo("AppNet", "no network");
            }
            return chain.proceed(request);
        }
    };

    public void enqueue(Request request, Callback responseCallback) {
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    public void runOnUiThread(Runnable r) {
        mHandler.post(r);
    }

    /**
     * 根据tag取消当前网络请求
     */
    public void cancelTag(Object tag) {
        // Queued and running calls are scanned separately. The tag must be non-null because equals
        // is called on it, and calls whose request has no tag never match.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public synchronized void removeCache(OkHttpRequest request) {
        try {
            // Chooses the match key by the request's direct superclass: only subclasses of
            // BaseAppRequest match by suffix URL, while any other request, including a plain
            // BaseAppRequest whose superclass is BaseRequestWrapper, matches by its full url.
            String strClassName = request.getClass().getSuperclass().getName();
            Iterator<String> iterator = mOkHttpClient.cache().urls();

            if (TextUtils.isEmpty(strClassName) || !BaseAppRequest.class.getName().equals(strClassName)) {
                String url = request.url;
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (!TextUtils.isEmpty(next) && next.contains(url)) {
                        Logger.logInfo("AppNet", "清除外部缓存:" + next);
                        iterator.remove();
                    }
                }
            } else {
                String suffixUrl = ((BaseAppRequest) request).getSuffixUrl();
                // An empty suffix is skipped because every cached URL contains the empty string,
                // and all entries would be evicted.
                if (!TextUtils.isEmpty(suffixUrl)) {
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (!TextUtils.isEmpty(next) && next.contains(suffixUrl)) {
                            Logger.logInfo("AppNet", "清除内部缓存:" + next);
                            iterator.remove();
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike removeCache, this needs an exact match, so the url must equal the cached request URL,
     * including its query string in the same order.
     */
    public boolean hasCache(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        try {
            Iterator<String> iterator = mOkHttpClient.cache().urls();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!TextUtils.isEmpty(next) && next.equals(url)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

}
