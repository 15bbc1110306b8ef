/*
 * Reports a language-setting click, sending the given language under the "language" key of a
 * "wifi_language_setting" event.
 */
package com.mobile.freewifi.report;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class LanguageReport {

    public static void reportLanguageClick(String orignLanguage) {
        WaReporter.report("forced", WaEventBuilder.create()
                .category("wifi_language_setting")
                .action("click")
                .put("language", orignLanguage), new String[0]);
    }
}
