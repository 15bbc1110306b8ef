/*
 * Downloads images through Glide and keeps a copy of each under a common_cache directory in the
 * app directory, named by the MD5 of the URL plus ".png". Callers pass URLs to enqueue, which
 * hands them to an AsyncConsumer; its worker calls accept, which calls cacheImage off the caller's
 * thread. getCachedFile and isCached look up the same path without downloading. A single instance
 * is created lazily with double-checked locking.
 */
package com.mobile.freewifi.cache;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.Md5Util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageCache
    implements AsyncConsumer.Consumer
{
    public static final String TAG = ImageCache.class.getSimpleName();
    public static final String CACHE_DIR = FileUtils.getAppDirectory() + "/common_cache/";

    private static String cacheDirPath = null;

    /**
     * volatile lets other threads that skip the synchronized block in getInstance see a fully
     * constructed instance.
     */
    private static volatile ImageCache instance = null;

    private RequestManager requestManager = Glide.with(WifiApplication.getAppContext());
    private Object lock = new Object();
    private AsyncConsumer<String> writeQueue = null;

    @Override
    public void accept(Object param) {
        cacheImage((String) param);
    }

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }

        return instance;
    }

    public void enqueue(String url) {
        synchronized (lock) {
            // 队列积压过多时换用新的消费队列
            if (writeQueue == null || writeQueue.size() > 20) {
                // Once more than 20 URLs are pending, a new AsyncConsumer with its own worker
                // replaces the old one. The old worker still holds its queue and drains it until
                // idle, so both workers run at the same time; for example, the 22nd pending URL
                // goes to the new queue.
                writeQueue = new AsyncConsumer.Builder<String>().setConsumer(this).build();
            }
        }
        writeQueue.enqueue(url);
    }

    public void cacheImage(String url) {
        // An empty URL, or one whose file already exists, returns without downloading, so
        // enqueuing the same URL again costs only a file check.
        if (TextUtils.isEmpty(url) || isCached(url)) {
            return;
        }

        try {
            // get() blocks the calling thread, normally the AsyncConsumer worker, until Glide
            // finishes. Any failure is caught below, so one bad URL does not stop the worker.
            File cachedFile = requestManager.download(url).submit().get();
            if (cachedFile != null && cachedFile.exists()) {
                String cachePath = buildCachePath(url);
                FileUtils.copyFile(cachedFile.getAbsolutePath(), cachePath);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public static File getCachedFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            String cachePath = buildCachePath(url);
            File result = new File(cachePath);
            if (result.exists()) {
                return result;
            }
        }

        return null;
    }

    public static boolean isCached(String url) {
        return getCachedFile(url) != null;
    }

    private static String getCacheDir() {
        // The directory is created and its absolute path is remembered on first use; later calls
        // reuse the stored path.
        if (cacheDirPath == null) {
            File dir = new File(CACHE_DIR);
            FileUtils.createDirectory(CACHE_DIR);
            cacheDirPath = dir.getAbsolutePath();
        }
        return cacheDirPath;
    }

    private static String buildCachePath(String url) {
        String temp = url;
        try {
            // A parseable URL is normalized with toExternalForm before hashing; an unparseable one
            // is hashed as given.
            URL cu = new URL(url);
            temp = cu.toExternalForm();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The ".png" suffix is added whatever the image format, so the name depends only on the
        // URL.
        String name = Md5Util.md5(temp) + ".png";
        return getCacheDir() + File.separator + name;
    }
}
