/*
 * Static helpers that send "wifi_map" analytics events through WaReporter: opening the map,
 * refreshing it, clicking a marker, and reporting a GPS version.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class MapReport {

    public static void reportOpenMap() {

        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_map")
                .action("openmap")
                , new String[0]);
    }

    public static void reportMapRefresh() {

        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_map")
                .action("maprefresh")
                , new String[0]);
    }

    public static void reportMarkerClick() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_map")
                .action("marker")
                , new String[0]);
    }

    /**
     * The int is sent as a decimal string under "gps_version", so 3 becomes "3". This is the only
     * map event that carries a field.
     */
    public static void reportGpsVersion(int version) {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_map")
                .action("gps_report")
                .put("gps_version", String.valueOf(version))
                , new String[0]);
    }
}
