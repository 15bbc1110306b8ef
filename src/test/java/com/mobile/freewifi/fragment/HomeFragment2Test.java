/*
 * Robolectric tests for the Wi-Fi tab of MainActivity, using the WifiTab helpers to fake what the
 * device sees. A @Before puts two networks in range, and each test opens the activity, taps a row
 * or sends a system broadcast, then checks the header's last state, the saved network
 * configurations and any dialog. Connection progress is faked by `joined`, which swaps the
 * connection info and broadcasts a network change; `Looping.until` waits for the header to reach
 * CONNECTED. The `main` field holds the current test's activity and is read by `header()` and
 * `joinWithPassword`, so it must be set before either runs.
 */
package com.mobile.freewifi.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.Looping;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.dialog.PasswordDialog;
import com.mobile.freewifi.receiver.ReceiverRegistry;
import com.mobile.freewifi.widget.WifiHeaderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.mobile.freewifi.fragment.WifiTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Wi-Fi tab: the scan list and its header, joining from a row or from a notification, Wi-Fi off. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {
    // header states (WifiHeaderLayout.setState)
    private static final int OFF = 1, AVAILABLE = 2, CONNECTING = 3, CONNECTED = 5;
    /**
     * Set at the start of each test; it stays null until then, so the helpers below fail if called
     * first.
     */
    private MainActivity main;

    /** Around the phone: the open "Cafe" and the locked "Home"; no network joined yet. */
    @Before
    public void networksAround() {
        // The trailing star marks "Home" as locked, and the order makes "Cafe" the stronger
        // signal. A test that calls `around` again replaces this list.
        around("Cafe", "Home*");
    }

    private WifiHeaderLayout header() {
        return (WifiHeaderLayout) main.findViewById(R.id.wifi_header_layout);
    }

    @Test
    public void tappingAnOpenNetworkJoinsItAndTheCheckedConnectionShowsTheConnectedCard() {
        main = open();
        // With networks listed and none joined, the header starts out AVAILABLE.
        assertEquals(AVAILABLE, header().getLastState());
        // An open network is joined straight from its row button, with no dialog in between.
        row(main, "Cafe").findViewById(R.id.item_btn).performClick();
        assertEquals(CONNECTING, header().getLastState());
        // `configured` matches the quoted SSID, so a non-null result means the tap saved a
        // configuration for "Cafe".
        assertTrue(configured("Cafe") != null);

        joined("Cafe", true);
        // CONNECTED is awaited rather than asserted right after the broadcast, unlike CONNECTING
        // above.
        Looping.until(() -> header().getLastState() == CONNECTED);
    }

    @Test
    public void tappingALockedNetworkAsksForItsPassword() {
        main = open();
        row(main, "Home").findViewById(R.id.item_btn).performClick();
        // A locked row opens the password dialog instead of joining.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing is saved for "Home" until a password is entered.
        assertNull(configured("Home"));
    }

    @Test
    public void networksNotJoinedStayListedAcrossTwoJoinsInARow() {
        // Replaces the @Before list with three locked networks, strongest first: Attic, then
        // Cellar, then Den.
        around("Attic*", "Cellar*", "Den*");
        main = open();
        joinWithPassword("Attic", "attic-pw-1");
        // Attic is dropped before the second join, so the active network is null again.
        joined("Attic", false);
        joinWithPassword("Cellar", "cellar-pw-2");
        // `row` throws an AssertionError when the network is missing, so this call is itself the
        // check that Attic is still listed.
        row(main, "Attic");
        // Den was never tapped before; it must still open a password dialog after two joins.
        row(main, "Den").findViewById(R.id.item_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Types the password into the latest PasswordDialog and taps connect, then fakes a successful
     * join and waits for CONNECTED.
     */
    private void joinWithPassword(String ssid, String password) {
        row(main, ssid).findViewById(R.id.item_btn).performClick();
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.psw_input)).setText(password);
        dialog.findViewById(R.id.psw_connect).performClick();
        // a separate join: the receiver's filter of repeated CONNECTED broadcasts starts afresh
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReceiverRegistry.getInstance(), "connectionReceiver"), "lastConnectTime", 0L);
        // Reports success only after the reset above, so this join's CONNECTED broadcast is not
        // filtered out as a repeat.
        joined(ssid, true);
        Looping.until(() -> header().getLastState() == CONNECTED);
    }

    @Test
    public void connectNowFromTheNotificationJoinsTheBestFreeNetwork() {
        // The same `extra_connect_now` flag that the notification's connect button sets (see
        // WifiNotifierTest).
        Intent connectNow = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_connect_now", true);
        main = Robolectric.buildActivity(MainActivity.class, connectNow).setup().get();
        // Lets the connect-now work posted during start-up run. "Cafe" is the only open network in
        // the @Before list, so it is the one expected.
        idle();
        assertTrue(configured("Cafe") != null);
        assertEquals(CONNECTING, header().getLastState());
    }

    @Test
    public void wifiSwitchedOffShowsTheOffHeaderAndTheErrorPanelTurnsItOn() {
        main = open();
        ImageView wifiSwitch = main.findViewById(R.id.header_switch);
        // `getCurrent` returns the image shown for the switch's present state; it is kept to
        // compare after Wi-Fi goes off.
        Drawable switchedOn = wifiSwitch.getDrawable().getCurrent();
        wifi().setWifiEnabled(false);
        // The broadcast carries DISABLED to match the manager's new state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle();
        assertEquals(OFF, header().getLastState());
        // Checks identity, not equality: a different current drawable means the switch image
        // changed.
        assertNotSame(switchedOn, wifiSwitch.getDrawable().getCurrent());
        View turnOn = main.findViewById(R.id.error_btn);
        assertTrue(turnOn.isShown());
        turnOn.performClick();
        // The error panel's button turns Wi-Fi back on through the manager.
        assertTrue(wifi().isWifiEnabled());
    }
}
