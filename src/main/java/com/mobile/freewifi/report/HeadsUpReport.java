/*
 * Static helpers that each send one "wifi_headsup" event through WaReporter: for a heads-up
 * message, a click on it, and a connect from it. Only the action differs between them, and no
 * extra fields are sent.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class HeadsUpReport {

    public static void reportHeadsUpMessage() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_headsup")
                .action("headsup_msg")
                , new String[0]);
    }

    public static void reportHeadsUpClick() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_headsup")
                .action("headsup_msg_click")
                , new String[0]);
    }

    public static void reportHeadsUpConnect() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_headsup")
                .action("headsup_connect")
                , new String[0]);
    }
}
