package com.mobile.freewifi.holder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mobile.freewifi.bean.AccessPointModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Wi-Fi list groups its access points by how they can be joined. */
@RunWith(RobolectricTestRunner.class)
public class WifiListAdapterTest {
    private static AccessPointModel ap(String ssid, int type) {
        AccessPointModel m = new AccessPointModel();
        m.SSID = ssid;
        m.BSSID = ssid;
        m.accessType = type;
        return m;
    }

    /** Groups: shared, saved, open, then the map row, then nearby; the connected one leaves its group; empty clears. */
    @Test
    public void groupsInOrderAndDropsConnected() {
        Application app = RuntimeEnvironment.getApplication();
        WifiListAdapter adapter = new WifiListAdapter(app, null, null);
        AccessPointModel saved = ap("home", 2);
        List<AccessPointModel> list = new ArrayList<>(Arrays.asList(ap("cafe", 1), saved, ap("lock", 0), ap("shared", 3)));
        adapter.setAccessPoints(list, null);
        // header3, shared, header2, home, header1, cafe, map, header0, lock
        assertEquals(9, adapter.getItemCount());
        int[] types = {1, 0, 1, 0, 1, 0, 2, 1, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], adapter.getItemViewType(i));
        }
        adapter.setAccessPoints(list, saved);
        assertEquals(7, adapter.getItemCount());
        adapter.setAccessPoints(new ArrayList<AccessPointModel>(), null);
        assertEquals(0, adapter.getItemCount());
    }
}
