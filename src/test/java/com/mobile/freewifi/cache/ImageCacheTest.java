package com.mobile.freewifi.cache;

import com.mobile.freewifi.DeviceApp;
import com.mobile.freewifi.activity.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** Images copied to the app's cache folder, from the server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void urlsThatDifferInHostOrQueryAreCachedApart() {
        final String url = DeviceApp.server.url() + "/app/com.example.notes.apk";
        ImageCache.getInstance().enqueue(url);
        Looping.until(() -> ImageCache.isCached(url));
        assertFalse(ImageCache.isCached(url + "?v=2"));
        assertFalse(ImageCache.isCached(url.replace("127.0.0.1", "localhost")));
    }
}
