/*
 * Reports outcomes of the binary-patch merge of a so library under the "incrementalUpdate"
 * category: a first failure, a failure after the library is downloaded again, and a success after
 * that download. Each one is sent on the "forced" channel with its arguments put in unchanged.
 */
package com.mobile.freewifi.stats;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class IncrementalUpdateStats {
    //二进制patch so库合并失败
    public static void reportFailure(String so, String msg) {
        WaReporter.report("forced",
                WaEventBuilder.create().category("incrementalUpdate").action("fail").put("soName", so).put("error", msg),
                new String[0]);
    }


    //二进制patch so库合并失败后重新下载新的so库结果
    public static void reportFailureAgain(String url, String msg) { // so库重新下载后仍然合成失败
        WaReporter.report("forced",
                WaEventBuilder.create().category("incrementalUpdate").action("failAgain").put("newSoPath", url)
                        .put("error", msg),
                new String[0]);
    }

    public static void reportSuccessAgain(String url) { // so库重新下载后自动合成成功
        WaReporter.report("forced",
                WaEventBuilder.create().category("incrementalUpdate").action("successAgain").put("newSoPath", url),
                new String[0]);
    }

}
