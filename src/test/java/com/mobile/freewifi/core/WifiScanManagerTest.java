/*
 * Builds a scan of named networks, with one saved on the device and one whose key is stored in the
 * database, then reads WifiScanManager's access-point list and checks each entry's accessType and
 * position. The assertions show type 2 for a saved network, 3 for one with a kept key, 1 for open
 * ones and 0 for the locked one, and the repeated Cafe collapsed to a single entry.
 */
package com.mobile.freewifi.core;

import android.net.wifi.WifiConfiguration;
import android.os.Looper;

import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.database.DaoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.mobile.freewifi.fragment.WifiTab.around;
import static com.mobile.freewifi.fragment.WifiTab.wifi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** How a scan becomes the tab's list: each network's accessType and the order. */
@RunWith(RobolectricTestRunner.class)
public class WifiScanManagerTest {
    @Test
    public void savedThenSharedThenOpenBySignalThenLockedOncePerName() {
        AccessPointModel known = new AccessPointModel(); // a key kept by an earlier session
        known.SSID = "Shared";
        known.BSSID = "00:11:22:33:44:13";
        known.secretKey = "k3y-shared";
        DaoProvider.getAccessPointDao().save(known);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS); // the app loads the kept keys
        WifiConfiguration saved = new WifiConfiguration();
        // WifiConfiguration stores SSIDs inside double quotes, so the quotes are needed for it to
        // match the scanned name Saved.
        saved.SSID = "\"Saved\"";
        wifi().addNetwork(saved);

        around("Lock*", "Cafe", "Saved*", "Shared*", "Park", "Cafe");
        List<String> list = new ArrayList<>();
        for (AccessPointModel model : WifiScanManager.getInstance().getScanData().getAccessPoints()) {
            list.add(model.SSID + " " + model.accessType);
        }
        assertEquals("[Saved 2, Shared 3, Cafe 1, Park 1, Lock 0]", list.toString());
        assertEquals("00:11:22:33:44:11", WifiScanManager.getInstance().findAccessPoint("Cafe").BSSID);
        assertEquals("k3y-shared", WifiScanManager.getInstance().findAccessPoint("Shared").secretKey);
    }
}
