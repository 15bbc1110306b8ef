/*
 * Glide model loader that turns an AppIconModel into a PNG input stream through AppIconFetcher.
 * The cache key wraps the model object, so two requests share a cache entry only when their models
 * are equal by equals, which AppIconModel inherits from Object. It accepts every model, and the
 * nested factory builds a fresh loader on each call and has nothing to release.
 */
package com.mobile.freewifi.glide;


import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class AppIconLoader implements ModelLoader<AppIconLoader.AppIconModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(AppIconModel model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new AppIconFetcher(model));
    }

    @Override
    public boolean handles(AppIconModel model) {
        return true;
    }

    public static class AppIconLoaderFactory implements ModelLoaderFactory<AppIconModel, InputStream> {

        @Override
        public ModelLoader<AppIconModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new AppIconLoader();
        }

        @Override
        public void teardown() {

        }
    }

    public static class AppIconModel {
        /**
         * path has package-level access, so it can only be set from code in this package.
         */
        String path;


        public String getPath() {
            return path;
        }
    }
}
