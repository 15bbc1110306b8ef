/*
 * Static helpers that each send one "download" category event through WaReporter. The actions are
 * "download", "continue", "pause", "install" and "open", with no extra fields.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class DownloadReport {

    /**
     * GuessYouLikeReport reports the same steps under its own category, with actions prefixed by
     * "guess_".
     */
    public static void reportDownload() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("download")
                        .action("download")
                , new String[0]);
    }

    /**
     * The method is reportResume, but the action it sends is "continue".
     */
    public static void reportResume() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("download")
                        .action("continue")
                , new String[0]);
    }

    public static void reportPause() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("download")
                        .action("pause")
                , new String[0]);
    }

    public static void reportInstall() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("download")
                        .action("install")
                , new String[0]);
    }

    public static void reportOpen() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("download")
                        .action("open")
                , new String[0]);
    }
}
