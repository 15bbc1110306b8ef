/*
 * Glide data fetcher that loads the icon of the package file at the model's path through
 * ApkInstaller, encodes it as a PNG stream and hands the stream to Glide. The work happens inside
 * loadData on the calling thread, so cancel and cleanup have nothing to stop or release, and the
 * data is marked as coming from local storage.
 */
package com.mobile.freewifi.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.BitmapUtils;

import java.io.InputStream;

public class AppIconFetcher implements DataFetcher<InputStream> {

    private AppIconLoader.AppIconModel model;

    public AppIconFetcher(AppIconLoader.AppIconModel model) {
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        callback.onDataReady(BitmapUtils.toPngStream(ApkInstaller.loadApkIcon(WifiApplication.getAppContext(), model.getPath())));
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
