/*
 * Keeps one lazily created handler that copies share settings from a pushed JSON object into
 * preferences. Each key is handled on its own, so a missing key leaves its earlier stored value
 * untouched. The logo value is also passed to ShareLogoHelper.shareImage right after it is saved.
 */
package com.mobile.freewifi.config;

import com.google.gson.JsonObject;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.appmanager.ShareLogoHelper;
import com.mobile.freewifi.util.PrefsUtil;

/**
 * 名称： ShareConfigHandler# <br>
 */
public class ShareConfigHandler {

    private static ShareConfigHandler instance = null;

    private ShareConfigHandler() {
    }

    /**
     * 获得实例
     */
    public static ShareConfigHandler getInstance() {
        if (instance == null) {
            synchronized (ShareConfigHandler.class) {
                if (instance == null) {
                    instance = new ShareConfigHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 处理 分享相关的配置
     */
    public void handleShareConfig( Object obj){
        // Input that is not a JsonObject is skipped entirely, and nothing is written.
        if (obj != null && obj instanceof JsonObject) { //分享相关
            JsonObject value = (JsonObject) obj;

            String shareLogo = null;
            // The logo is saved to preferences before ShareLogoHelper.shareImage is called, so
            // that call runs only after the new value is stored.
            if (value.has("share_img")) {
                shareLogo = value.get("share_img").getAsString();
                PrefsUtil.putString(WifiApplication.getAppContext(), "share_img", shareLogo);

                ShareLogoHelper.shareImage(shareLogo);
            }
            if (value.has("share_url")) {
                String sharUrl = value.get("share_url").getAsString();
                PrefsUtil.putString(WifiApplication.getAppContext(), "share_url", sharUrl);
            }
            if (value.has("share_title")) {
                String title = value.get("share_title").getAsString();
                PrefsUtil.putString(WifiApplication.getAppContext(), "share_title", title);
            }
            if (value.has("share_desc")) {
                String desc = value.get("share_desc").getAsString();
                PrefsUtil.putString(WifiApplication.getAppContext(), "share_desc", desc);
            }
            if (value.has("check_update_time")) {
                // getAsLong also accepts a numeric string such as "3600000", but throws on
                // non-numeric text. A throw here comes after the other share keys are already
                // saved.
                long ms = value.get("check_update_time").getAsLong();
                PrefsUtil.putLong(WifiApplication.getAppContext(), "check_update_time", ms);
            }
        }
    }
}
