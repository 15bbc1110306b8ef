/*
 * Static helpers for the "guess_you_like" category. Each sends one WaReporter event whose action
 * is the step with a "guess_" prefix: download, pause, open, install or continue. No extra fields
 * are carried.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class GuessYouLikeReport {
    public static void reportGuessDownload() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("guess_you_like")
                        .action("guess_download")
                , new String[0]);
    }

    public static void reportGuessPause() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("guess_you_like")
                        .action("guess_pause")
                , new String[0]);
    }

    public static void reportGuessOpen() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("guess_you_like")
                        .action("guess_open")
                , new String[0]);
    }

    public static void reportGuessInstall() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("guess_you_like")
                        .action("guess_install")
                , new String[0]);
    }

    /**
     * The action is "guess_continue", which matches the "continue" action that DownloadReport
     * sends for a resume, so the two categories line up step by step.
     */
    public static void reportGuessContinue() {
        WaReporter.report("forced", WaEventBuilder.create()
                        .category("guess_you_like")
                        .action("guess_continue")
                , new String[0]);
    }
}
