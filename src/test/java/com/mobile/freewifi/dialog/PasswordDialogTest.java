/*
 * Drives the PasswordDialog that opens from a locked network's row on the main screen, plus the
 * dialogs that follow a join attempt. askHome taps Home's row button. dialog() fetches the latest
 * dialog and asserts that it is showing, so each step checks the newest dialog rather than a kept
 * reference. The tests then call WifiTab's refused or joined and check which dialog state follows.
 */
package com.mobile.freewifi.dialog;

import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.freewifi.DeviceApp;
import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.Looping;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.core.SecretKeyCache;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.net.AppOkHttp;
import com.mobile.freewifi.widget.WifiDecodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static com.mobile.freewifi.fragment.WifiTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password dialog of a locked network: typing, showing, joining, a wrong password, a failed join and its retry. */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {
    private MainActivity main;

    @Before
    public void openTab() {
        around("Cafe", "Home*");
        main = open();
    }

    private PasswordDialog dialog() {
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private PasswordDialog askHome() {
        row(main, "Home").findViewById(R.id.item_btn).performClick();
        return dialog();
    }

    @Test
    public void passwordIsHiddenUntilShownAndTooShortAOneCannotBeSent() {
        PasswordDialog dialog = askHome();
        EditText input = dialog.findViewById(R.id.psw_input);
        View connect = dialog.findViewById(R.id.psw_connect);
        assertEquals("Home", ((TextView) dialog.findViewById(R.id.psw_header_ssid)).getText().toString());
        // The hidden state is checked with a bit test, since other input-type flags are set
        // alongside the password variation; the shown state is compared exactly.
        assertTrue((input.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        dialog.findViewById(R.id.psw_show).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, input.getInputType());
        dialog.findViewById(R.id.psw_show).performClick();
        assertTrue((input.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);

        assertFalse(connect.isEnabled());
        input.setText("secret9");
        // secret9 has seven characters and keeps connect disabled, while secret99 has eight and
        // enables it, so the limit sits between the two.
        assertFalse(connect.isEnabled());
        input.setText("secret99");
        assertTrue(connect.isEnabled());
    }

    @Test
    public void aRecycledDecodeViewRedrawsWithoutCrashing() {
        WifiDecodeView decode = askHome().findViewById(R.id.psw_decode_view);
        // Measuring at an exact 300 by 80 gives the view a size, so draw after recycle works on a
        // laid-out view; the test passes as long as no exception is thrown.
        decode.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        decode.recycle();
        decode.draw(new Canvas());
    }

    @Test
    public void aTypedPasswordJoinsAndTheDeviceRefusingItShowsTheWrongPasswordState() {
        PasswordDialog dialog = askHome();
        ((EditText) dialog.findViewById(R.id.psw_input)).setText("secret99");
        dialog.findViewById(R.id.psw_connect).performClick();
        assertFalse(dialog.isShowing());
        // WifiConfiguration keeps a WPA key inside double quotes, so the typed secret99 shows up
        // quoted.
        assertEquals("\"secret99\"", configured("Home").preSharedKey);

        refused("Home");
        PasswordDialog wrong = dialog();
        // The wrong-password state arrives as a new dialog instance, not as the one just
        // dismissed.
        assertTrue(wrong != dialog);
        assertTrue(wrong.findViewById(R.id.psw_icorrect_tips).isShown());
        assertTrue(wrong.findViewById(R.id.psw_decode).isShown());
        assertEquals("Home", ((TextView) wrong.findViewById(R.id.psw_header_ssid)).getText().toString());
    }

    @Test
    public void aTypedPasswordIsKeptButNotSentToTheServerWhenTheShareBoxIsUnticked() {
        // Counts the server's requests up front, so only the requests made during this test are
        // checked below.
        int earlier = DeviceApp.server.requests.size();
        PasswordDialog dialog = askHome();
        // This click unticks the share box, so the typed key must not be sent to the server.
        dialog.findViewById(R.id.psw_share).performClick();
        ((EditText) dialog.findViewById(R.id.psw_input)).setText("secret99");
        dialog.findViewById(R.id.psw_connect).performClick();
        joined("Home", true);
        // The typed key is still cached, and it is looked up by the BSSID of the scanned Home
        // entry.
        assertEquals("secret99", SecretKeyCache.getInstance().get(WifiScanManager.getInstance().findAccessPoint("Home").BSSID).secretKey);
        // The OkHttp client is a private field of AppOkHttp, read by reflection so the test can
        // wait for its dispatcher to drain.
        OkHttpClient client = ReflectionHelpers.getField(AppOkHttp.getInstance(), "mOkHttpClient");
        Looping.until(() -> client.dispatcher().runningCallsCount() == 0); // what was sent has reached the server
        for (String request : DeviceApp.server.requests.subList(earlier, DeviceApp.server.requests.size())) {
            assertFalse(request, request.contains("/wifi/share"));
        }
    }

    @Test
    public void aJoinThatDropsShowsTheCouldNotJoinStateWhoseRetryJoinsAgain() {
        row(main, "Cafe").findViewById(R.id.item_btn).performClick();
        // Cafe is open, so its row button goes straight to joining, and passing false to joined
        // leads to the could-not-join dialog checked next.
        joined("Cafe", false);
        PasswordDialog failed = dialog();
        assertTrue(failed.findViewById(R.id.psw_notjoin_layout).isShown());
        assertEquals(main.getString(R.string.can_not_join, "Cafe"),
                ((TextView) failed.findViewById(R.id.psw_notjoin_ssid)).getText().toString());

        // Removing Cafe's configuration first shows that retry sets it up again; the check below
        // compares against the newly added configuration's id.
        wifi().removeNetwork(configured("Cafe").networkId);
        assertNull(configured("Cafe"));
        failed.findViewById(R.id.psw_notjoin_again).performClick();
        assertEquals(configured("Cafe").networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
        // The main looper is advanced 1.5 seconds so that any delayed dismissal has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertFalse(failed.isShowing());
    }
}
