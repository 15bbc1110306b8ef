/*
 * Taps each target in SharePopupWindow (WhatsApp, Facebook, Twitter and the system sheet) and
 * follows the share SDK to its end against a local PlatformStandIn server. ShareDriver runs queued
 * work until a condition holds and records the intents the SDK starts. WaReporter records the
 * SDK's events, and end() reads the share_sdk end event for the result and error code. Each test
 * first sets up the device with installed apps or cached tokens, then taps, then checks the link
 * tag, the outgoing intent or the server's records.
 */
package com.mobile.freewifi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.mobile.freewifi.R;
import com.mobile.freewifi.appmanager.ShareHelper;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;
import com.zalrotec.share.ShareDriver;
import com.zalrotec.share.cache.DataCache;
import com.zalrotec.share.framework.ZalrotecShareSdk;
import com.zalrotec.share.framework.action.listnner.OnShareActionListnner;
import com.zalrotec.share.stub.PlatformStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share popup's four targets, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    /**
     * Used to run SDK work to completion, to read the intents the SDK started through
     * driver.started, and to reach its helper activity through driver.assist.
     */
    private final ShareDriver driver = new ShareDriver();
    private Activity activity;
    private PlatformStandIn server;

    @Before
    public void setUp() throws Exception {
        ShareDriver.startSdk();
        // Clearing the recorded events keeps end() from finding an end event left over from an
        // earlier test.
        WaReporter.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new PlatformStandIn();
        // The share SDK's host is taken from this system property, which is cleared in tearDown so
        // it does not carry into other tests.
        System.setProperty("zalrotec.share.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zalrotec.share.host");
    }

    private void tap(int id) {
        // Shows a fresh popup on each call, so the clicked view comes from the popup just opened.
        SharePopupWindow.showPopup(activity, activity.getWindow().getDecorView());
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** What ActService recorded at the end of the action, just before the listener is told. */
    private static Map<String, String> end() {
        // Returns the values of the first end event recorded, or null while the action is still
        // running.
        for (WaEventBuilder e : WaReporter.getEvents()) {
            if ("share_sdk".equals(e.getCategory()) && "end".equals(e.getAction())) {
                return e.getValues();
            }
        }
        return null;
    }

    private static WebView webPage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null until the SDK opens its web dialog, which lets runUntil poll on it.
        return d == null ? null : (WebView) d.findViewById(com.zalrotec.share.R.id.webview);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void whatsappInstalled_sendsTheAppWithItsSourceTag() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp is what makes the app count as installed.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        tap(R.id.share_whatapps);
        driver.runUntil(() -> end() != null);

        assertEquals("result_success", end().get("actionRet"));
        Intent send = driver.started.get(0);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(R.string.share_title) + " http"));
        // Each target's link ends in its own f tag: this one for WhatsApp, with 81_1 for Facebook
        // and 81_3 for Twitter in the tests below.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(".apk?f=81_2_0_0_1"));
        // The share also attaches a file through EXTRA_STREAM, and this checks that the file
        // behind that URI exists.
        assertTrue(new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    @Test
    public void whatsappNotInstalled_asksToInstallIt() throws Exception {
        tap(R.id.share_whatapps);
        assertEquals(text(R.string.media_share_install_whatapp), ShadowToast.getTextOfLatestToast());
        // With no WhatsApp package, only a toast appears and no activity is started.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    /** Installs the Facebook app, taps Facebook and returns the share the app is sent. */
    private Intent shareThroughFacebookApp() throws Exception {
        // The Facebook app counts as present once an activity answers this platform action in the
        // default category.
        ComponentName fb = new ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(fb);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(fb, filter);
        tap(R.id.share_facebook);
        driver.runUntil(() -> !driver.started.isEmpty());
        return driver.started.get(0);
    }

    @Test
    public void facebookInstalled_sharesThroughTheApp() throws Exception {
        Intent share = shareThroughFacebookApp();
        Bundle args = share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertTrue(args.getString("LINK").endsWith(".apk?f=81_1_0_0_1"));
        assertEquals(text(R.string.share_title), args.getString("TITLE"));
        Bundle answer = new Bundle();
        answer.putString("completionGesture", "post");
        // Delivers a result to the helper activity as if the Facebook app had returned with a post
        // gesture.
        shadowOf(driver.assist).receiveResult(share, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", answer));
        driver.runUntil(() -> end() != null);
        assertEquals("result_success", end().get("actionRet"));
        assertTrue(driver.assist.isFinishing());
    }

    @Test
    public void facebookAppAnswersWithoutResult_shareFails() throws Exception {
        Intent share = shareThroughFacebookApp();
        // An OK result without RESULT_ARGS ends the share as failed, with error code 22006.
        shadowOf(driver.assist).receiveResult(share, Activity.RESULT_OK, new Intent());
        driver.runUntil(() -> end() != null);
        assertEquals("result_failed", end().get("actionRet"));
        assertEquals("22006", end().get("errorCode"));
    }

    @Test
    public void facebookNotInstalled_postsThroughTheWebFeedDialog() throws Exception {
        tap(R.id.share_facebook);
        // Without the app, the SDK opens a WebView dialog, and the URL it loads is the web feed
        // dialog.
        driver.runUntil(() -> webPage() != null);

        String url = shadowOf(webPage()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.facebook.com/v2.8/dialog/feed?name="));
        assertTrue(url, url.contains("&sdk=android-4.16.1&redirect_uri=fbconnect"));
        // Passing the fbconnect success redirect to the page's WebViewClient acts as the user
        // finishing the post on the page.
        webPage().getWebViewClient().shouldOverrideUrlLoading(webPage(), "fbconnect://success?post_id=1_2");
        driver.runUntil(() -> end() != null);
        assertEquals("result_success", end().get("actionRet"));
    }

    @Test
    public void facebookWebDialogClosed_listenerToldOfTheCancel() throws Exception {
        // A one-element array, so the anonymous listener can record which callback ran and with
        // which platform.
        final String[] told = new String[1];
        // The popup is not used here, so the share info is loaded directly before shareFacebook is
        // called.
        ShareHelper.loadShareInfo();
        ShareHelper.shareFacebook(1, new OnShareActionListnner() {
            @Override public void onCancle(String platform) { told[0] = "cancel " + platform; }
            @Override public void onSuccess(String platform, Object result) { told[0] = "success"; }
            @Override public void onFailed(String platform, int code, String err) { told[0] = "failed"; }
        });
        driver.runUntil(() -> webPage() != null);
        webPage().getWebViewClient().shouldOverrideUrlLoading(webPage(), "fbconnect://cancel");
        driver.runUntil(() -> told[0] != null);
        assertEquals("cancel Facebook", told[0]);
    }

    @Test
    public void twitter_rejectedTokensSignInAgainAndPost() throws Exception {
        // The cached token and secret never expire but are rejected, so the SDK must run the
        // sign-in flow again before posting.
        new DataCache().writeCache("Twitter_token", "revoked", Long.MAX_VALUE);
        new DataCache().writeCache("Twitter_tokenSecert", "revoked", Long.MAX_VALUE);
        tap(R.id.share_twitter);
        driver.runUntil(() -> webPage() != null);

        // the user signs in on the page; the stand-in sends the browser to the app's callback
        String authorize = shadowOf(webPage()).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(ZalrotecShareSdk.resolveUrl(authorize)).openConnection();
        // Redirects are not followed, so the Location header can be read and handed to the
        // WebViewClient as the sign-in callback.
        c.setInstanceFollowRedirects(false);
        String callback = c.getHeaderField("Location");
        webPage().getWebViewClient().shouldOverrideUrlLoading(webPage(), callback);
        driver.runUntil(() -> end() != null);

        assertEquals("result_success", end().get("actionRet"));
        assertEquals(1, server.statuses.size());
        assertTrue(server.statuses.get(0).startsWith(text(R.string.share_title) + " http"));
        // The status carries Twitter's tag followed by a space, so more text comes after the link.
        assertTrue(server.statuses.get(0).contains(".apk?f=81_3_0_0_1 "));
        assertEquals(text(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterServerDown_shareFails() throws Exception {
        server.stop();
        tap(R.id.share_twitter);
        driver.runUntil(() -> end() != null);
        assertEquals("result_failed", end().get("actionRet"));
        // With the server stopped, the Twitter share fails with error code 21001.
        assertEquals("21001", end().get("errorCode"));
    }

    @Test
    public void aSecondShareAfterOneLoadCarriesOnlyItsOwnTag() throws Exception {
        ShareHelper.loadShareInfo();
        ShareHelper.shareFacebook(1, null);
        // Loading share info once and sharing to Facebook first checks that the Facebook tag does
        // not carry over to the system share's link, which must end at .apk with no f tag.
        ShareHelper.shareBySystem(activity);
        Intent send;
        // Skips the activities started by the Facebook share until the system ACTION_SEND intent
        // turns up.
        do {
            send = shadowOf(activity.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_SEND.equals(send.getAction()));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(".apk"));
    }

    @Test
    public void more_opensTheSystemShareSheet() {
        tap(R.id.share_more);
        Intent send = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Here the title is followed by two spaces before the link, unlike the single space in the
        // WhatsApp text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(R.string.share_title) + "  http"));
    }
}
