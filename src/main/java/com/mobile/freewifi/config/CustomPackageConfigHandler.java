/*
 * Keeps one lazily created handler that reads "custom_package" from a pushed JSON object, stores
 * it in preferences, and logs both the incoming value and the value read back.
 */
package com.mobile.freewifi.config;

import com.google.gson.JsonObject;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.PrefsUtil;

/**
 * 名称： CustomPackageConfigHandler# <br>
 */
public class CustomPackageConfigHandler {

    private static CustomPackageConfigHandler instance = null;

    private CustomPackageConfigHandler() {
    }

    /**
     * 获得实例
     */
    public static CustomPackageConfigHandler getInstance() {
        if (instance == null) {
            synchronized (CustomPackageConfigHandler.class) {
                if (instance == null) {
                    instance = new CustomPackageConfigHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 自定义包配置
     */
    public void handleCustomPackageConfig(Object obj) {
        // Input that is not a JsonObject, including null, is ignored, and so is an object without
        // the key.
        if (obj instanceof JsonObject) {
            JsonObject json = (JsonObject) obj;
            if (json.has("custom_package")) {
                // JsonElement.getAsString throws when the value is a JSON object, an array or JSON
                // null, so such input aborts before anything is stored.
                String custom_package = json.get("custom_package").getAsString();
                PrefsUtil.putString(WifiApplication.getAppContext(), "custom_package", custom_package);
                // Reads the value back right after storing it, only so the log can show what
                // preferences now hold.
                String defatltPackageName = PrefsUtil.getString(WifiApplication.getAppContext(),
                        "custom_package");
                Logger.logInfo("WifiDownloadManagerConf", "getConfig: "+custom_package);
                Logger.logInfo("WifiDownloadManagerConf", "defatltPackageName: "+defatltPackageName);
            }
        }
    }
}
