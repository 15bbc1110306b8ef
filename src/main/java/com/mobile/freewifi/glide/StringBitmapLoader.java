package com.mobile.freewifi.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.c.m;
import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.q;
import com.bumptech.glide.load.h;

/**
 * Treats every String model as a video path and produces a Bitmap thumbnail sized to the request.
 */
public class StringBitmapLoader implements m<String, Bitmap> {

    @Override
    public m.a_2<Bitmap> a(String model, int width, int height, h options) {
        // The raw string is wrapped in the key, and the request's width and height pass straight
        // to the fetcher.
        return new m.a_2<>(new com.bumptech.glide.g.b_2(model), new VideoThumbnailFetcher(model, width, height));
    }

    @Override
    public boolean a(String model) {
        // Accepts every string, with no check of file type or existence.
        return true;
    }

    public static class StringBitmapLoaderFactory implements n<String, Bitmap> {

        @Override
        public m<String, Bitmap> a(Context context, q multiFactory) {
            // Returns what multiFactory.b yields for String to Bitmap, not a new
            // StringBitmapLoader.
            return multiFactory.b(String.class, Bitmap.class);
        }

        @Override
        public void a() {

        }
    }
}
