/*
 * Two static helpers that each send one "wifi_discovery" analytics event through WaReporter, one
 * for a refresh and one for a failed refresh, with only a category and an action.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class DiscoveryReport {

    public static void reportDiscoveryRefresh() {

        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_discovery")
                .action("discovery_refresh")
                , new String[0]);
    }

    public static void reportFailedRefresh() {

        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_discovery")
                .action("failed_refresh")
                , new String[0]);
    }
}
