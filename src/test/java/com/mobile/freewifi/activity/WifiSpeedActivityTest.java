package com.mobile.freewifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.core.speedtest.SpeedTester;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.WifiSpeedRequest;

import com.mobile.freewifi.server.SpeedMapStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedActivityTest {
    private SpeedMapStandIn server;

    @Before
    public void setUp() throws Exception {
        server = SpeedMapStandIn.start();
        WifiApplication.setApiBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        SpeedTester.getInstance().stop();
        server.stop();
    }

    @Test
    public void speedTestOfTheServedFilesShowsASpeedAboveZeroAndRunsAgainOnTap() throws Exception {
        final boolean[] loaded = {false};
        // The targets come from the stand-in the way requestTargets asks for them.
        WifiSpeedRequest.createRequest(new BaseRequestWrapper.ResponseListener<List<String>>() {
            @Override
            public void onResponseSuccess(List<String> urls, Object tag, boolean fromCache) {
                for (String url : urls) {
                    assertTrue(url, url.startsWith(server.url()));
                }
                SpeedTester.getInstance().onResponseSuccess(urls, tag, fromCache);
                loaded[0] = !urls.isEmpty();
            }

            @Override
            public void onResponseFailure(Exception e, Object tag) {
            }
        }).sendRequest();
        Looping.until(() -> loaded[0]);

        WifiSpeedActivity activity = Robolectric.buildActivity(WifiSpeedActivity.class).setup().get();
        runTenSeconds();
        assertSpeedShown(activity);
        int served = server.speedFilesServed();

        activity.findViewById(R.id.layout_test).performClick();
        runTenSeconds();
        assertSpeedShown(activity);
        assertTrue(server.speedFilesServed() > served);
    }

    private static void runTenSeconds() throws InterruptedException {
        for (int i = 0; i < 11; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void assertSpeedShown(WifiSpeedActivity activity) {
        assertEquals(activity.getString(R.string.restart_now), text(activity, R.id.retry_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_detecting).getVisibility());
        assertTrue(Float.parseFloat(text(activity, R.id.speed_info_download_num)) > 0);
        assertFalse(text(activity, R.id.speed_info_download_unit).isEmpty());
    }

    private static String text(WifiSpeedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
