/*
 * Static helpers that each send one "wifi_backup" analytics event through WaReporter, with an
 * action naming the backup or restore step. None of them keeps state or returns a value, and only
 * reportDeleteBackupClick adds a field.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class BackupReport {

    public static void reportBackupMenu() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_backup")
                .action("me_backup")
                , new String[0]);
    }

    public static void reportBackupWifi() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_backup")
                .action("backup_wifi")
                , new String[0]);
    }

    public static void reportRestoreWifiList() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_backup")
                .action("restore_wifi_list")
                , new String[0]);
    }

    public static void reportRestoreWifi() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_backup")
                .action("restore_wifi")
                , new String[0]);
    }

    /**
     * The choice is sent under "delete_backup" as "true" or "false". The action is just "click",
     * so this field is the only thing that tells the two choices apart.
     */
    public static void reportDeleteBackupClick(boolean deleteBackup) {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_backup")
                .action("click")
                .put("delete_backup", String.valueOf(deleteBackup))
                , new String[0]);
    }

    public static void reportBackupNow() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_backup")
                .action("backup_now")
                , new String[0]);
    }
}
