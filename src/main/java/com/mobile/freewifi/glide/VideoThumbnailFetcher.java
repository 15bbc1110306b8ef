/*
 * Glide fetcher that grabs a frame from a local video file and scales it to the requested size
 * before returning it as a Bitmap. All work happens synchronously inside loadData, so cancel and
 * cleanup are empty.
 */
package com.mobile.freewifi.glide;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public class VideoThumbnailFetcher implements DataFetcher<Bitmap> {

    private String path;
    private int width;
    private int height;

    public VideoThumbnailFetcher(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    /**
     * The frame is taken at full-screen size, then center-cropped and scaled to width by height.
     * The recycle option frees the full-size frame once the smaller copy exists. If no frame can
     * be read, null is returned unchanged.
     */
    private Bitmap createThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super Bitmap> callback) {
        // A null thumbnail is passed straight to the callback as the loaded data.
        callback.onDataReady(createThumbnail(path, width, height));
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
