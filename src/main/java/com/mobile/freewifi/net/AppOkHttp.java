package com.mobile.freewifi.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import b.ab;
import b.c_2;
import b.d;
import b.e;
import b.f;
import b.t;
import b.w;
import b.z;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.common.AppHandler;
import com.mobile.freewifi.util.DeviceUtil;
import com.mobile.freewifi.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Holds one shared client, so every request uses the same disk cache, the same timeouts and the
 * same main-thread handler.
 */
public class AppOkHttp extends w {

    public static final String TAG = AppOkHttp.class.getSimpleName();

    private w mOkHttpClient;// 实现缓存需要依赖OkHttpClient
    private Handler mHandler;

    private static AppOkHttp mInstance;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes. These four values are read only in the constructor, so
     * changing them after the first getInstance() has no effect. Timeouts are in seconds.
     */
    public static int CACHE_SIZE = 20 * 1024 * 1024;
    public static int CONNECT_TIMEOUT = 10;
    public static int WRITE_TIMEOUT = 10;
    public static int READ_TIMEOUT = 30;

    /**
     * http缓存文件夹名称
     */
    private static final String HTTP_CACHE_FILENAME = "httpCache";


    /**
     * Needs the application context to exist, because the cache is placed in "httpCache" under the
     * app cache directory.
     */
    private AppOkHttp() {
        w.a_2 builder = new w.a_2();
        //设置缓存路径
        File cacheDirectory = new File(WifiApplication.getAppContext().getCacheDir().getAbsolutePath(), HTTP_CACHE_FILENAME);
        //设置缓存文件大小
        c_2 cache = new c_2(cacheDirectory, CACHE_SIZE);

        builder.a(cache);
        builder.a(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.c(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.b(READ_TIMEOUT, TimeUnit.SECONDS);

        mOkHttpClient = builder.a();
        mHandler = new AppHandler("AppOkHttpHandler", Looper.getMainLooper());

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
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
    private final t REWRITE_CACHE_CONTROL_INTERCEPTOR = new t() {
        @Override
        public ab intercept(a_2 chain) throws IOException {
            z request = chain.a();
            if (!DeviceUtil.isNetworkAvailable(WifiApplication.getAppContext())) {
                request = request.f()
                        .a(d.b_4)
                        .a();
                Logger.logInfo("AppNet", "no network");
            }
            return chain.a(request);
        }
    };

    public void enqueue(z request, f responseCallback) {
        mOkHttpClient.newCall(request).a(responseCallback);
    }

    /**
     * The handler is bound to the main looper, so r runs on the main thread.
     */
    public void runOnUiThread(Runnable r) {
        mHandler.post(r);
    }

    /**
     * 根据tag取消当前网络请求
     */
    public void cancelTag(Object tag) {
        // Both dispatcher lists are scanned, so a matching call is reached whichever list holds
        // it. A null tag throws NullPointerException.
        for (e call : mOkHttpClient.dispatcher().b()) {
            if (tag.equals(call.a().e())) {
                call.b();
            }
        }
        for (e call : mOkHttpClient.dispatcher().c()) {
            if (tag.equals(call.a().e())) {
                call.b();
            }
        }
    }

    /**
     * A request whose direct superclass is BaseAppRequest is matched by its suffix. Any other
     * request, including a plain BaseAppRequest, is matched by its full url. Matching is by
     * substring, so suffix "/a" also removes entries containing "/ab". An IOException is logged
     * and swallowed.
     */
    public synchronized void removeCache(OkHttpRequest request) {
        try {
            String strClassName = request.getClass().getSuperclass().getName();
            Iterator<String> iterator = mOkHttpClient.cache().a();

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
                // An empty suffix removes nothing.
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
     * Unlike removeCache, this needs an exact match. An empty url or an IOException gives false.
     */
    public boolean hasCache(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        try {
            Iterator<String> iterator = mOkHttpClient.cache().a();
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
