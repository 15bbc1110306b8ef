/*
 * Sends one "wifi_settings" analytics event with action "me_settings" through WaReporter, with no
 * extra fields.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class SettingsReport {

    public static void reportSettingsOpen() {
        WaReporter.report("forced", WaEventBuilder.create().category("wifi_settings")
                        .action("me_settings")
                , new String[0]);
    }

}
