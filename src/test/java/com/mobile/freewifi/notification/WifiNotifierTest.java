/*
 * Tests WifiNotifier's status notification (id 10001) and its found-networks heads-up. The @Before
 * fakes a scan showing "Cafe" and a connection to it. Each test then sends a supplicant or Wi-Fi
 * state broadcast, or calls `WifiConnectionReceiver.onStateChanged` directly with a reachability
 * result. It inflates the notification's RemoteViews to read the texts and visibilities. The
 * heads-up test controls timing through the started flag on WifiApplication and the
 * "notify_firsttime" preference.
 */
package com.mobile.freewifi.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.core.network.ReachabilityState;
import com.mobile.freewifi.receiver.WifiConnectionReceiver;
import com.mobile.freewifi.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Each status notification appears on its event, with its texts; the heads-up in the background. */
@RunWith(RobolectricTestRunner.class)
public class WifiNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /** The phone sees the open network "Cafe" and is joined to it. */
    @Before
    public void connectToCafe() {
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        cafe.BSSID = "00:11:22:33:44:55";
        cafe.capabilities = "[ESS]";
        cafe.level = -50;
        // One open network in range, so the scan broadcast sent next reports it.
        shadowOf(wifi).setScanResults(Arrays.asList(cafe));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        // The connection info names "Cafe"; the active network is only set later, by
        // `reachability`.
        shadowOf(wifi).setConnectionInfo(info);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the app's status notification as the shade shows it, or null. */
    static View shown(NotificationManager nm, Context context, int id) {
        Notification n = shadowOf(nm).getNotification(id);
        // `contentView` is a RemoteViews; `apply` inflates it into real views under a throwaway
        // FrameLayout parent.
        return n == null ? null : n.contentView.apply(context, new FrameLayout(context));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View shown() {
        View v = shown(nm, app, 10001);
        // Also checks that the notification carries a small icon resource (a non-zero id).
        assertNotEquals(0, shadowOf(nm).getNotification(10001).getSmallIcon().getResId());
        return v;
    }

    private void sendSupplicantState(SupplicantState state) {
        // The cast picks the Parcelable overload of `putExtra`.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) state));
        idle();
    }

    private void sendWifiState(int state) {
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        idle();
    }

    /** The reachability check of the joined network (NetworkChecker) reports its result. */
    private void reachability(ReachabilityState state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network before the result arrives.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The receiver's callback is called directly instead of running a real check.
        new WifiConnectionReceiver().onStateChanged(state);
    }

    @Test
    public void reachableNetworkShowsConnectedWithItsName() {
        reachability(ReachabilityState.REACHABLE);
        View v = shown();
        assertEquals("Cafe", text(v, R.id.tv_wifi_name));
        // A reachable network shows the detection part of the layout.
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_detection).getVisibility());
    }

    @Test
    public void networkNeedingLoginShowsUnavailableAndLogin() {
        reachability(ReachabilityState.NEED_LOGIN);
        View v = shown();
        assertEquals("Cafe", text(v, R.id.tv_wifi_name));
        assertEquals(app.getString(R.string.unavailable_network), text(v, R.id.tv_summary));
        // A network that needs a login shows the login part.
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void lostConnectionShowsNoConnection() {
        // SCANNING while on "Cafe" is treated as a lost connection.
        sendSupplicantState(SupplicantState.SCANNING);
        assertEquals("No Wi-Fi connection", text(shown(), R.id.tv_wifi_content));
    }

    @Test
    public void wifiSwitchedOffShowsTurnOnButton() {
        sendWifiState(WifiManager.WIFI_STATE_DISABLED);
        assertEquals(View.VISIBLE, shown().findViewById(R.id.iv_turn_on).getVisibility());
        sendWifiState(WifiManager.WIFI_STATE_ENABLED);
        // Turning Wi-Fi back on removes the status notification.
        assertNull(shadowOf(nm).getNotification(10001));
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void headsUpInBackgroundAtMostEveryTwoHours() {
        // No active network, so the device is on nothing when networks are found.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WifiApplication.getInstance().setStarted(true);
        WifiNotifier.notifyFoundNetworksIfDue(3, app);
        // With the started flag true, no heads-up is shown.
        assertTrue(overlays().isEmpty());

        WifiApplication.getInstance().setStarted(false);
        WifiNotifier.notifyFoundNetworksIfDue(3, app);
        View view = overlays().get(0);
        // The count text has a trailing space: 3 becomes "3 ".
        assertEquals("3 ", text(view, R.id.tv_avai_count));
        view.findViewById(R.id.btn_connect).performClick();
        // The connect button starts an activity with the connect-now flag set.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("extra_connect_now", false));
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        // Without a tap, the overlay leaves within 10 s.
        assertTrue(overlays().isEmpty());

        WifiNotifier.notifyFoundNetworksIfDue(4, app);
        // A second call inside the two-hour gap shows nothing.
        assertTrue(overlays().isEmpty());
        // 7200001 ms is two hours (7,200,000 ms) plus one, just past the gap.
        PrefsUtil.putLong(app, "notify_firsttime", System.currentTimeMillis() - 7200001L); // shown two hours ago
        WifiNotifier.notifyFoundNetworksIfDue(5, app);
        assertEquals("5 ", text(overlays().get(0), R.id.tv_avai_count));
        // Lets this overlay time out and leave before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
    }
}
