/*
 * Tests FeedBackActivity's web page. Setup starts a loopback server that answers /feedback with an
 * empty 200, points the static FeedbackFragment.feedbackUrl at it, and builds the activity. The
 * tests check the loaded URL's query, that an APK link is handed to an ACTION_VIEW intent, and
 * that back navigates within the page. The server is stopped after each test.
 */
package com.mobile.freewifi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.FeedBackActivity;
import com.mobile.freewifi.util.ConfigStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    private HttpServer server;
    private FeedBackActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The static URL is replaced before the activity is built so the fragment loads from this
        // server. It stays replaced after the test.
        FeedbackFragment.feedbackUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback";
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void pageLoadsWithVersionAndBid() throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        // Polls up to 100 times at 20 ms, about two seconds, idling the main looper each time,
        // because the URL may be loaded only after posted work runs.
        for (int i = 0; i < 100 && shadow.getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The expected prefix holds version 1.0.0, the bid from ConfigStore, and an imei parameter
        // whose value is not checked.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(
                FeedbackFragment.feedbackUrl + "?&ve=1.0.0&bi=" + ConfigStore.getBid() + "&imei="));
    }

    @Test
    public void apkLinkLeavesWebView() {
        String apk = "http://127.0.0.1/app.apk";
        // Returning true keeps the WebView from loading the APK link. The activity must instead
        // start ACTION_VIEW with the same URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, apk));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(apk, intent.getDataString());
    }

    @Test
    public void backGoesBackInPage() {
        // When the page has history, back must go to the WebView once and leave the activity
        // running.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
