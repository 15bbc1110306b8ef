/*
 * Keeps a single lazily created handler that saves a pushed APK URL into preferences under
 * "wifi_apk_url" when the value is a String.
 */
package com.mobile.freewifi.config;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.PrefsUtil;

/**
 * 名称： ApkUrlConfigHandler# 配置中 app 下载地址的处理
 */
public class ApkUrlConfigHandler {

    private static ApkUrlConfigHandler instance = null;

    private ApkUrlConfigHandler() {
    }

    /**
     * 获得实例
     */
    public static ApkUrlConfigHandler getInstance() {
        // The first call creates the instance, and the check is repeated inside the lock so two
        // threads arriving together still create only one.
        if (instance == null) {
            synchronized (ApkUrlConfigHandler.class) {
                if (instance == null) {
                    instance = new ApkUrlConfigHandler();
                }
            }
        }
        return instance;
    }

    // 更新apk url  配置
    public void handleApkUrlConfig( Object obj){
        // null and any non-String value are ignored, leaving the stored URL unchanged.
        if (obj instanceof String) {
            String apkUrl = String.valueOf(obj);
            PrefsUtil.putString(WifiApplication.getAppContext(), "wifi_apk_url", apkUrl);
        }
    }
}
