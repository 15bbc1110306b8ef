/*
 * Robolectric tests of WifiAboutusActivity. One test checks that the version text is "Version "
 * followed by the package's versionName. The other clicks the Facebook button and runs the share
 * SDK until its web feed dialog appears. It then checks the loaded URL's source tag, feeds the
 * page the success callback URL, and reads the outcome from the events WaReporter recorded.
 */
package com.mobile.freewifi.fragment;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.WifiAboutusActivity;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;
import com.zalrotec.share.ShareDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About screen: its version line and share buttons. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsFragmentTest {
    /**
     * Runs the share SDK's pending work until a given condition holds.
     */
    private final ShareDriver driver = new ShareDriver();

    /**
     * Returns actionRet from the first share_sdk "end" event, or null when none has been recorded
     * yet, so runUntil can poll on it.
     */
    private static String result() {
        for (WaEventBuilder e : WaReporter.getEvents()) {
            if ("share_sdk".equals(e.getCategory()) && "end".equals(e.getAction())) {
                return e.getValues().get("actionRet");
            }
        }
        return null;
    }

    @Test
    public void versionLineKeepsTheSpaceBeforeTheVersion() throws Exception {
        WifiAboutusActivity about = Robolectric.buildActivity(WifiAboutusActivity.class).setup().get();
        assertEquals("Version " + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());
    }

    @Test
    public void facebookButton_sharesTheAppFromAbout() throws Exception {
        ShareDriver.startSdk();
        // Clearing the reporter first means result() can only see the end event of this share.
        WaReporter.clear();
        WifiAboutusActivity about = Robolectric.buildActivity(WifiAboutusActivity.class).setup().get();
        about.findViewById(R.id.share_facebook).performClick();
        driver.runUntil(() -> webPage() != null);

        // no Facebook app here: the web feed dialog, with the About screen's source tag
        assertTrue(shadowOf(webPage()).getLastLoadedUrl().contains(".apk%3Ff%3D81_1_0_0_2&"));
        // Passing the fbconnect success URL to the page's WebViewClient stands in for the user
        // finishing the post.
        webPage().getWebViewClient().shouldOverrideUrlLoading(webPage(), "fbconnect://success?post_id=1_2");
        driver.runUntil(() -> result() != null);
        assertEquals("result_success", result());
    }

    private static WebView webPage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Stays null until a dialog has been shown, so webPage() != null works as the wait
        // condition.
        return d == null ? null : (WebView) d.findViewById(com.zalrotec.share.R.id.webview);
    }
}
