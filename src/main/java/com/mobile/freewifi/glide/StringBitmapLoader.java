/*
 * Glide model loader that treats every String as a video file path and produces a thumbnail Bitmap
 * through VideoThumbnailFetcher, sized to the requested width and height. The cache key holds only
 * the string, so the requested size is not part of it. The factory creates a new loader per build
 * and has nothing to tear down.
 */
package com.mobile.freewifi.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class StringBitmapLoader implements ModelLoader<String, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(String model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new VideoThumbnailFetcher(model, width, height));
    }

    @Override
    public boolean handles(String model) {
        return true;
    }

    public static class StringBitmapLoaderFactory implements ModelLoaderFactory<String, Bitmap> {

        @Override
        public ModelLoader<String, Bitmap> build(MultiModelLoaderFactory multiFactory) {
            return new StringBitmapLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
