/*
 * Configures Glide for the app: the disk cache lives in internal cache storage, decoding prefers
 * RGB_565, and only the fetched source data is kept on disk. It also registers loaders for app
 * icons and image models, both producing streams, and a String-to-Bitmap loader that reads video
 * thumbnails.
 */
package com.mobile.freewifi.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class CustomGlideMoudle implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. DATA caches the
        // retrieved source data rather than resized results.
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.DATA));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Appended entries are placed after any loaders already registered for the same model and
        // data types.
        registry.append(AppIconLoader.AppIconModel.class, InputStream.class, new AppIconLoader.AppIconLoaderFactory());
        registry.append(ImageLoader.ImageModel.class, InputStream.class, new ImageLoader.ImageLoaderFactory());

        // Once registered, any String requested as a Bitmap is treated as a video path by this
        // loader.
        registry.append(String.class, Bitmap.class, new StringBitmapLoader.StringBitmapLoaderFactory());

    }
}
