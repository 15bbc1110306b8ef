/*
 * Reports a navigator click, sending the int type as a decimal string under "navigator_type" in a
 * "wifi_navigator" event.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class NavigatorReport {

    public static void reportNavigatorClick(int navigatorType) {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_navigator")
                .action("navigator_click")
                .put("navigator_type", String.valueOf(navigatorType))
                , new String[0]);
    }
}
