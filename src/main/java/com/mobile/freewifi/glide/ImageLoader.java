package com.mobile.freewifi.glide;

import android.content.Context;

import com.bumptech.glide.load.c.m;
import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.q;
import com.bumptech.glide.load.h;

import java.io.InputStream;

/**
 * Maps an ImageModel to an InputStream through ImageFetcher.
 */
public class ImageLoader implements m<ImageLoader.ImageModel, InputStream> {

    @Override
    public m.a_2<InputStream> a(ImageModel model, int width, int height, h options) {
        // The model object itself is wrapped in the key handed out with the fetcher. ImageModel
        // does not override equals or hashCode, so two models are equal only if they are the same
        // instance.
        return new m.a_2<>(new com.bumptech.glide.g.b_2(model), new ImageFetcher(model));
    }

    @Override
    public boolean a(ImageModel model) {
        // Accepts every model, including one whose path was never set.
        return true;
    }

    public static class ImageLoaderFactory implements n<ImageLoader.ImageModel, InputStream> {

        @Override
        public m<ImageModel, InputStream> a(Context context, q multiFactory) {
            return new ImageLoader();
        }

        @Override
        public void a() {

        }
    }

    public static class ImageModel {
        /**
         * Package-private with no setter, so only code in this package can set the path.
         */
        String path;

        public String getPath() {
            return path;
        }
    }
}
