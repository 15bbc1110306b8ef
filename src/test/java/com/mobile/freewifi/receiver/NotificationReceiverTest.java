/*
 * Shows each kind of Wi-Fi notification through WifiNotifier, inflates its custom view, clicks one
 * button and checks which activity the click starts. The tap helper is the shared path: it reads
 * notification 10001 from the shadow NotificationManager, clicks the button, runs the main looper
 * so any broadcast the button sent is handled, then reads the started activity. Each test must
 * show its notification before calling tap. A forced update stored in the self-update table turns
 * every button toward SplashActivity.
 */
package com.mobile.freewifi.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.activity.SplashActivity;
import com.mobile.freewifi.activity.WifiSpeedActivity;
import com.mobile.freewifi.activity.WifiWebViewActivity;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.network.ReachabilityState;
import com.mobile.freewifi.notification.WifiNotifier;
import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.database.DaoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Each notification button, tapped, reaches its target (through NotificationReceiver for broadcasts). */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Access point handed to every notifier call; the instance initializer below gives it an SSID
     * and a signal level of -50.
     */
    private final AccessPointModel cafe = new AccessPointModel();

    {
        cafe.SSID = "Cafe";
        cafe.level = -50;
    }

    /** Taps the button of the shown notification and returns the screen it opened. */
    private Intent tap(int buttonId) {
        // 10001 is the notification id these tests read; if nothing was posted under it,
        // getNotification yields null and the next line fails.
        Notification n = shadowOf(nm).getNotification(10001);
        // Applying the RemoteViews builds real views, so the button's click handler is the one the
        // notification carries.
        View v = n.contentView.apply(app, new FrameLayout(app));
        // performClick returns true only when a click listener ran, so this also proves the button
        // is wired.
        assertTrue(v.findViewById(buttonId).performClick());
        // Delivers the broadcast queued by the click so the receiver can start its activity before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest started activity off the shadow's queue, or null if none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares the class name of the intent's component; a null intent, or one without a
     * component, fails with an exception rather than an assertion message.
     */
    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void connectNowOpensMainToConnect() {
        WifiNotifier.showDiscoveryNotification(app, Arrays.asList(cafe));
        Intent started = tap(R.id.btn_connect);
        assertOpens(MainActivity.class, started);
        assertTrue(started.getBooleanExtra("extra_connect_now", false));
        // Connecting also clears the notification, so none are left posted.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void speedTestOpensSpeedTest() {
        WifiNotifier.showConnectedNotification(app, cafe);
        assertOpens(WifiSpeedActivity.class, tap(R.id.layout_detection));
    }

    @Test
    public void disconnectRechecksConnection() {
        WifiNotifier.showConnectedNotification(app, cafe);
        assertOpens(MainActivity.class, tap(R.id.layout_disconnect));
        // The disconnect button also clears the notification after sending the user to
        // MainActivity.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void loginOpensLoginPage() {
        WifiNotifier.showUnreachableNotification(app, cafe, ReachabilityState.NEED_LOGIN);
        Intent started = tap(R.id.layout_login);
        assertOpens(WifiWebViewActivity.class, started);
        // The login url passed in the intent must match the one WifiWebViewActivity builds itself.
        assertEquals(WifiWebViewActivity.buildArguments(app).getString("url"), started.getStringExtra("url"));
    }

    @Test
    public void turnOnSwitchesWifiOn() {
        // Wi-Fi starts off so that the final assertion proves the button switched it on.
        wifi.setWifiEnabled(false);
        WifiNotifier.showWifiOffNotification(app);
        assertOpens(MainActivity.class, tap(R.id.iv_turn_on));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void forcedUpdateOpensSplashInstead() {
        AppUpdateDetails update = new AppUpdateDetails();
        update.setVersionCode("999");
        update.setForceUpdate("1");
        // Version code 999 with forceUpdate "1" is saved so that the cached update counts as
        // forced.
        DaoProvider.getSelfUpdateDao().save(update);
        WifiNotifier.showUnreachableNotification(app, cafe, ReachabilityState.NEED_LOGIN);
        // Posting a notification starts nothing on its own; only taps open screens.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertOpens(SplashActivity.class, tap(R.id.layout_login));
        WifiNotifier.showDiscoveryNotification(app, Arrays.asList(cafe));
        assertOpens(SplashActivity.class, tap(R.id.btn_connect));
        WifiNotifier.showWifiOffNotification(app);
        assertOpens(SplashActivity.class, tap(R.id.iv_turn_on));
    }
}
