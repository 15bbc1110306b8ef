package com.mobile.freewifi.stats;

public class IncrementalUpdateStats {
    //二进制patch so库合并失败
    public static void reportFailure(String so, String msg) {
        com.wa.base.wa.c_2.a("forced",
                com.wa.base.wa.b_2.a().a("incrementalUpdate").b("fail").a("soName", so).a("error", msg),
                new String[0]);
    }


    //二进制patch so库合并失败后重新下载新的so库结果
    public static void reportFailureAgain(String url, String msg) { // so库重新下载后仍然合成失败
        com.wa.base.wa.c_2.a("forced",
                com.wa.base.wa.b_2.a().a("incrementalUpdate").b("failAgain").a("newSoPath", url)
                        .a("error", msg),
                new String[0]);
    }

    public static void reportSuccessAgain(String url) { // so库重新下载后自动合成成功
        com.wa.base.wa.c_2.a("forced",
                com.wa.base.wa.b_2.a().a("incrementalUpdate").b("successAgain").a("newSoPath", url),
                new String[0]);
    }

}
