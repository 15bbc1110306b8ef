/*
 * Sends "wifi_check_update" events: one for a check started from settings, and two for the update
 * dialog, which share the action "wifi_check_update_dialog".
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class UpdateReport {

    public static void reportCheckUpdateSetting() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("wifi_check_update")
                        .action("wifi_setting_check")
                        .put("key_setting_check_update", "check_update")
                , new String[0]);
    }

    /**
     * Cancel and confirm differ only in which key they set: "key_dialog_cancle" for cancel and
     * "key_dialog_confirm" for confirm, each with a fixed value.
     */
    public static void reportCheckUpdateCancel() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("wifi_check_update")
                        .action("wifi_check_update_dialog")
                        .put("key_dialog_cancle", "cancle")
                , new String[0]);
    }

    public static void reportCheckUpdateConfirm() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("wifi_check_update")
                        .action("wifi_check_update_dialog")
                        .put("key_dialog_confirm", "update")
                , new String[0]);
    }
}
