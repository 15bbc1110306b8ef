/*
 * Sends "wifi_share" events through WaReporter. One reports a platform share with the platform
 * string under "key_share_platform". The other, "me_share", carries no fields.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class ShareReport {

    public static void reportSharePlatform(String platform) {
        WaReporter.report("forced", WaEventBuilder.create().category("wifi_share")
                .action("wifi_share_show")
                .put("key_share_platform", platform), new String[0]);
    }

    public static void reportShareMe() {
        WaReporter.report("forced", WaEventBuilder.create().category("wifi_share")
                .action("me_share"), new String[0]);
    }
}
