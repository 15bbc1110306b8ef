/*
 * Reports an access point's type, SSID and BSSID as strings in a "wifi_slient_share" event.
 * String.valueOf turns a null SSID or BSSID into "null", and a null model throws.
 */
package com.mobile.freewifi.report;

import com.mobile.freewifi.bean.AccessPointModel;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class WifiShareReport {

    public static void reportWifiShare(AccessPointModel model) {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_slient_share")
                .action("share_report")
                .put("wifi_type", String.valueOf(model.getAccessType()))
                .put("wifi_ssid", String.valueOf(model.getSSID()))
                .put("wifi_bssid", String.valueOf(model.getBSSID()))
                , new String[0]);
    }
}
