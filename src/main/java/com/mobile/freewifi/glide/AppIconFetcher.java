package com.mobile.freewifi.glide;

import com.bumptech.glide.e_2;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.BitmapUtils;

import java.io.InputStream;

/**
 * Loads the icon of the APK at the model's path and hands it on as a PNG stream. The source is
 * reported as LOCAL.
 */
public class AppIconFetcher implements com.bumptech.glide.load.a.b_2<InputStream> {

    private AppIconLoader.AppIconModel model;

    public AppIconFetcher(AppIconLoader.AppIconModel model1) {
        this.model = model1;
    }

    @Override
    public void a(e_2 priority, final com.bumptech.glide.load.a.b_2.a_2<? super InputStream> callback) {
        // All the work happens on the calling thread before the callback returns, and the result
        // is always passed to the callback.
        callback.a(BitmapUtils.toPngStream(ApkInstaller.loadApkIcon(WifiApplication.getAppContext(), model.getPath())));
    }

    /**
     * Left empty because the fetcher keeps no stream or handle of its own between calls.
     */
    @Override
    public void a() {
    }

    @Override
    public void b() {

    }

    @Override
    public Class<InputStream> c() {
        return InputStream.class;
    }

    @Override
    public com.bumptech.glide.load.a_2 d() {
        return com.bumptech.glide.load.a_2.LOCAL;
    }
}
