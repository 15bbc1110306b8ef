package com.mobile.freewifi.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.f.g;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.b.h;

import java.io.InputStream;

/**
 * Sets builder options and registers the app's three custom model-to-data mappings.
 */
public class CustomGlideMoudle implements com.bumptech.glide.d.a_2 {

    @Override
    public void a(Context context, com.bumptech.glide.c_2 builder) {
        builder.a(new com.bumptech.glide.load.b.b.f(context));
        // Decoding prefers RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888 and
        // has no alpha.
        builder.a(g.b(com.bumptech.glide.load.b_2.PREFER_RGB_565)
                .a(h.c));
    }

    @Override
    public void a(Context context, f_2 registry) {
        registry.a(AppIconLoader.AppIconModel.class, InputStream.class, new AppIconLoader.AppIconLoaderFactory());
        registry.a(ImageLoader.ImageModel.class, InputStream.class, new ImageLoader.ImageLoaderFactory());

        // Every String model maps to a Bitmap through the video thumbnail fetcher, so any string
        // path is treated as a video file.
        registry.a(String.class, Bitmap.class, new StringBitmapLoader.StringBitmapLoaderFactory());

    }
}
