/*
 * Opens a ShareDialog over a plain activity while the connectivity shadow reports connected Wi-Fi.
 * It then checks what reaches a local PlatformStandIn server, what the shared-AP table records and
 * which BooleanEvent the dialog posts. A locked network needs a typed password of at least eight
 * characters before the share button works. An open one is shared as soon as the dialog shows,
 * with no password typed. With the server stopped, the dialog shows the failure title and nothing
 * is recorded.
 */
package com.mobile.freewifi.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.event.BooleanEvent;
import com.zalrotec.share.ShareDriver;
import com.zalrotec.share.stub.PlatformStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the connected network's password with the server. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final ShareDriver driver = new ShareDriver();
    private PlatformStandIn server;
    private Activity activity;
    /**
     * Holds the last BooleanEvent value seen by onShareDot, and stays null if none is posted.
     */
    private Boolean dot;

    @Subscribe
    public void onShareDot(BooleanEvent e) {
        dot = e.enabled;
    }

    @Before
    public void setUp() throws Exception {
        server = new PlatformStandIn();
        // The API base URL must point at the local server before the dialog sends anything, so
        // that requests in these tests go there.
        WifiApplication.setApiBaseUrl(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone is on the Wi-Fi it shares
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test instance from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private ShareDialog show(String ssid, int accessType) {
        AccessPointModel ap = new AccessPointModel();
        ap.SSID = ssid;
        // The tests below use accessType 3 for the locked case and 1 for the open case.
        ap.accessType = accessType;
        ShareDialog dialog = new ShareDialog(activity, 0, ap);
        dialog.show();
        return dialog;
    }

    private static String title(ShareDialog d) {
        return ((TextView) d.findViewById(R.id.share_title)).getText().toString();
    }

    @Test
    public void password_tooShortRefused_validOneSharedAndDotHidden() throws Exception {
        ShareDialog d = show("Cafe", 3);
        EditText input = (EditText) d.findViewById(R.id.share_input);
        View share = d.findViewById(R.id.share_btn_layout);
        // Seven characters keep the button disabled, and eight enable it.
        input.setText("1234567");
        assertFalse(share.isEnabled());
        input.setText("12345678");
        assertTrue(share.isEnabled());
        share.performClick();
        // The share is not done when performClick returns, so the driver keeps running work until
        // the result layout becomes visible.
        driver.runUntil(() -> d.findViewById(R.id.share_successfully_layout).getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.share_sucessful), title(d));
        assertEquals("12345678", server.sharedWifi.get(0).get("password"));
        assertEquals("Cafe", server.sharedWifi.get(0).get("ssid"));
        assertTrue(DaoProvider.getSharedApDao().isShared("Cafe"));
        // A BooleanEvent carrying false was posted after the successful share.
        assertEquals(Boolean.FALSE, dot);
    }

    @Test
    public void openNetwork_sharedOnShow() throws Exception {
        ShareDialog d = show("Library", 1);
        // The layout is visible straight after show, with no click: the open network is shared on
        // showing, and the server request is awaited below.
        assertEquals(View.VISIBLE, d.findViewById(R.id.share_successfully_layout).getVisibility());
        assertTrue(DaoProvider.getSharedApDao().isShared("Library"));
        driver.runUntil(() -> !server.sharedWifi.isEmpty());
        assertEquals("", server.sharedWifi.get(0).get("password"));
    }

    @Test
    public void serverDown_showsTheFailure() throws Exception {
        // Stopping the server before show makes the share request fail.
        server.stop();
        ShareDialog d = show("Station", 3);
        ((EditText) d.findViewById(R.id.share_input)).setText("password1");
        d.findViewById(R.id.share_btn_layout).performClick();
        driver.runUntil(() -> d.findViewById(R.id.share_successfully_layout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.share_fail), title(d));
        // A failed share leaves no record in the shared-AP table.
        assertFalse(DaoProvider.getSharedApDao().isShared("Station"));
    }
}
