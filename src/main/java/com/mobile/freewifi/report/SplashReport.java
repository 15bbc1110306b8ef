/*
 * Reports a click on the splash accept button, sending the checkbox state as "true" or "false"
 * under "checkbox_state".
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class SplashReport {

    public static void reportSplashAcceptClick(boolean state) {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("wifi_splash")
                        .action("splash_accept_click")
                        .put("checkbox_state", String.valueOf(state))
                , new String[0]);
    }
}
