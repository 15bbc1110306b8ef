/*
 * Sends one "wifi_feed_back" analytics event with action "me_feed_back" through WaReporter, with
 * no extra fields.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class FeedbackReport {

    public static void reportFeedback() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_feed_back")
                .action("me_feed_back")
                , new String[0]);
    }
}
