/*
 * Static helpers that each send one "wifi_about" analytics event through WaReporter, one for the
 * user agent and one for opening about-us. Neither adds extra fields.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class AboutReport {

    public static void reportUserAgent() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_about")
                .action("ua")
                , new String[0]);
    }

    public static void reportOpenAboutUs() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_about")
                .action("me_open_aboutus")
                , new String[0]);
    }
}
