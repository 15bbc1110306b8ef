/*
 * Opens the main screen over a scan with an open network Cafe and a locked network Home, taps a
 * row and inspects the PopupWindow that appears. popupOf performs the tap, checks that the popup
 * is showing and titled with the tapped SSID, and returns its content view for the detail checks.
 * The open case then presses connect and expects the popup gone, the dim undone, a configuration
 * for Cafe and header state 3. The locked case presses the decode button and expects a
 * PasswordDialog.
 */
package com.mobile.freewifi.dialog;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.widget.WifiHeaderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.mobile.freewifi.fragment.WifiTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a row opens the network's popup: its details, and connect (free) or decode (locked). */
@RunWith(RobolectricTestRunner.class)
public class AccessPointPopupWindowTest {
    private MainActivity main;

    @Before
    public void openTab() {
        around("Cafe", "Home*");
        main = open();
    }

    /**
     * Reads the latest popup from the application shadow, so it must run right after the click
     * that opens the popup.
     */
    private View popupOf(String ssid) {
        row(main, ssid).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(ssid, ((TextView) content.findViewById(R.id.access_ssid)).getText().toString());
        return content;
    }

    private static String text(View content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    @Test
    public void anOpenNetworksPopupShowsItsDetailsAndConnects() {
        View popup = popupOf("Cafe");
        assertEquals(main.getString(R.string.wifi_open_item_desc), text(popup, R.id.access_desc));
        assertEquals(main.getString(R.string.excellent), text(popup, R.id.access_singal));
        assertEquals("Open", text(popup, R.id.access_security));
        // An open network shows only the connect section, so the decode section stays hidden.
        assertFalse(popup.findViewById(R.id.hacker_layout).isShown());
        assertEquals(0.24f, main.getWindow().getAttributes().alpha, 0.001f); // the tab dims behind it

        popup.findViewById(R.id.connect_btn).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Closing the popup restores full window alpha, undoing the 0.24 dim.
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
        assertNotNull(configured("Cafe"));
        assertEquals(3, ((WifiHeaderLayout) main.findViewById(R.id.wifi_header_layout)).getLastState());
    }

    @Test
    public void aLockedNetworksPopupOffersDecodingWhichStartsInThePasswordDialog() {
        View popup = popupOf("Home");
        assertEquals(main.getString(R.string.wifi_nearby_item_desc), text(popup, R.id.access_desc));
        assertEquals("WPA2", text(popup, R.id.access_security));
        // The reverse of the open case: a locked network hides connect and offers decode instead.
        assertFalse(popup.findViewById(R.id.connect_layout).isShown());

        popup.findViewById(R.id.hacker_btn).performClick();
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isConnecting());
        assertTrue(dialog.findViewById(R.id.psw_decode_layout).isShown());
        assertEquals("Home", text(dialog.findViewById(android.R.id.content), R.id.psw_header_ssid));
    }
}
