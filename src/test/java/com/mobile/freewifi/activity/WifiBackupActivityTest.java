package com.mobile.freewifi.activity;

import static com.mobile.freewifi.fragment.WifiTab.around;
import static com.mobile.freewifi.fragment.WifiTab.configured;
import static com.mobile.freewifi.fragment.WifiTab.joined;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.core.WifiConnectionManager;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.core.connection.state.WifiDisabledEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiBackupActivityTest {
    private WifiManager wifiManager;
    private WifiBackupActivity activity;

    @Before
    public void setUp() {
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        activity = Robolectric.buildActivity(WifiBackupActivity.class).setup().get();
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.backup_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Joins the locked network "Home" with a password typed in the app, backs up, then removes it. */
    private View backUpHome() {
        around("Home*");
        WifiConnectionManager.getInstance().connectWithPassword(WifiScanManager.getInstance().findAccessPoint("Home"), "secret12", false);
        joined("Home", true);
        activity.findViewById(R.id.backup_now).performClick();
        wifiManager.removeNetwork(configured("Home").networkId);
        return list().getChildAt(0);
    }

    @Test
    public void emptyListShowsEmptyState() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backup_empty).getVisibility());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void aNetworkJoinedInTheAppIsBackedUpRestoredWithItsKeyAndDeleted() {
        View row = backUpHome();
        assertEquals(View.GONE, activity.findViewById(R.id.backup_empty).getVisibility());
        assertEquals("Networks: 1",
                ((TextView) row.findViewById(R.id.backup_numbers)).getText().toString());

        row.findViewById(R.id.backup_restore).performClick();
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        assertEquals(1, configs.size());
        assertEquals("\"Home\"", configs.get(0).SSID);
        assertEquals("\"secret12\"", configs.get(0).preSharedKey);
        assertTrue(configs.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        row.findViewById(R.id.backup_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backup_empty).getVisibility());
        assertEquals(0, Robolectric.buildActivity(WifiBackupActivity.class).setup().get()
                .<RecyclerView>findViewById(R.id.backup_list).getAdapter().getItemCount());
    }

    @Test
    public void restoreWithWifiOffAddsNothing() {
        View row = backUpHome();
        wifiManager.setWifiEnabled(false);
        row.findViewById(R.id.backup_restore).performClick();
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertEquals(activity.getString(R.string.me_restore_wifi_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiSwitchedOffClosesScreen() {
        EventBus.getDefault().post(new WifiDisabledEvent());
        assertTrue(activity.isFinishing());
    }
}
