/*
 * Glide model loader that maps an ImageModel to an input stream produced by ImageFetcher. The
 * cache key wraps the model object, so cached entries are matched through the model's equals
 * method, which ImageModel inherits from Object. Every model is accepted, and the nested factory
 * returns a new loader each time it is built and holds nothing to tear down.
 */
package com.mobile.freewifi.glide;


import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ImageLoader implements ModelLoader<ImageLoader.ImageModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(ImageModel model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new ImageFetcher(model));
    }

    @Override
    public boolean handles(ImageModel model) {
        return true;
    }

    public static class ImageLoaderFactory implements ModelLoaderFactory<ImageLoader.ImageModel, InputStream> {

        @Override
        public ModelLoader<ImageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageLoader();
        }

        @Override
        public void teardown() {

        }
    }

    public static class ImageModel {
        /**
         * path has package-level access, so only code in this package can set it.
         */
        String path;

        public String getPath() {
            return path;
        }
    }
}
