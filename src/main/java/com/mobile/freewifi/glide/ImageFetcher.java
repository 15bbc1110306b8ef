package com.mobile.freewifi.glide;

import com.bumptech.glide.e_2;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.BitmapUtils;

import java.io.InputStream;

/**
 * Loads an image from the model's path and hands it on as a PNG stream. The source is reported as
 * LOCAL.
 */
public class ImageFetcher implements com.bumptech.glide.load.a.b_2<InputStream> {

    private ImageLoader.ImageModel model;

    public ImageFetcher(ImageLoader.ImageModel model) {
        this.model = model;
    }

    @Override
    public void a(e_2 priority, final com.bumptech.glide.load.a.b_2.a_2<? super InputStream> callback) {
        // All the work happens on the calling thread before the callback returns, and the result
        // is always passed to the callback.
        callback.a(BitmapUtils.toPngStream(ApkInstaller.loadImage(WifiApplication.getAppContext(), model.getPath())));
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
