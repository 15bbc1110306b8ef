/*
 * Static helpers that send one "download_manager" analytics event per call through WaReporter. The
 * action names the step: entering the manager, deleting a task or an APK, installing, continuing
 * or pausing. No extra fields are attached and nothing is returned.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class DownloadManagerReport {

    public static void reportManagerEntrance() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("download_manager")
                .action("manager_entrance"), new String[0]);

    }

    /**
     * Deleting a download task and deleting its APK are separate actions, "delete_download_task"
     * and "delete_apk", so each call counts only its own case.
     */
    public static void reportDeleteTask() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("download_manager")
                .action("delete_download_task"), new String[0]);

    }

    public static void reportDeleteApk() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("download_manager")
                .action("delete_apk"), new String[0]);
    }

    public static void reportDownloadedInstall() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("download_manager")
                .action("downloaded_install"), new String[0]);
    }

    public static void reportDownloadingContinue() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("download_manager")
                .action("downloading_continue"), new String[0]);
    }

    public static void reportDownloadingPause() {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("download_manager")
                .action("downloading_pause"), new String[0]);
    }
}
