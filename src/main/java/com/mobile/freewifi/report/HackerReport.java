/*
 * Sends a single "wifi_hacker" analytics event with action "hacker" through WaReporter, with no
 * fields.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class HackerReport {

    public static void reportHacker() {

        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_hacker")
                .action("hacker")
                , new String[0]);
    }
}
