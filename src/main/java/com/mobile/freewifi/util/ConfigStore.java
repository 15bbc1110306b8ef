/*
 * Reads one-line config values bundled as assets and caches them as strings in the default
 * SharedPreferences. getBid and getChannel read the preference first and fall back to the asset
 * only when the key is absent, then store what they find so later calls skip the asset. getChannel
 * has a further fallback: the shared preferences of another installed package.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mobile.freewifi.WifiApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigStore {

    public static String getBid() {
        String bid = ConfigStore.getPref(WifiApplication.getAppContext(), "bidValue");
        // Null means never stored; a stored empty string is returned as is. A missing asset yields
        // "" without storing it, so each later call rereads the asset.
        if (bid == null) {
            bid = ConfigStore.readAssetLine(WifiApplication.getAppContext(), "bid.txt");
            if (!TextUtils.isEmpty(bid)) {
                ConfigStore.setPref(WifiApplication.getAppContext(), "bidValue", bid);
            } else {
                bid = "";
            }
        }
        return bid;
    }

    public static String getChannel() {
        String channel = ConfigStore.getPref(WifiApplication.getAppContext(), "chValue");
        if (channel == null) {
            String chennelString = ConfigStore.readAssetLine(
                    WifiApplication.getAppContext(), "mch.txt");
            // Takes the text after the first '=', so "$ch=abc" becomes "abc"; a line without '='
            // is kept whole, because indexOf gives -1.
            if (!TextUtils.isEmpty(chennelString) && chennelString.startsWith("$ch")) {
                channel = chennelString.substring(
                        chennelString.indexOf("=") + 1, chennelString.length());
                ConfigStore.setPref(WifiApplication.getAppContext(), "chValue", channel);
            } else {
                // The result is stored even when it is "", so this fallback runs at most once
                // while the key stays set.
                channel = readChannelFromPartner(WifiApplication.getAppContext());
                ConfigStore.setPref(WifiApplication.getAppContext(), "chValue", channel);
            }
        }
        return channel;
    }

    public static String readAssetLine(Context ctx, final String filePath) {
        String line = null;
        // A null context returns null.
        if (ctx != null) {
            AssetManager am = ctx.getResources().getAssets();
            if (am != null) {
                InputStream is = null;
                InputStreamReader reader = null;
                BufferedReader buf = null;
                // A missing asset makes open throw, leaving line null. readLine returns only the
                // first line without its terminator, and null for an empty file.
                try {
                    is = am.open(filePath);
                    reader = new InputStreamReader(is);
                    buf = new BufferedReader(reader, 64);
                    line = buf.readLine();
                    is.close();
                } catch (IOException e) {
                    if (buf != null) {
                        try {
                            buf.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                // A context without an AssetManager gives "" rather than null.
                line = "";
            }
        }
        return line;
    }

    public static String getPref(Context context, final String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when the key is absent; callers rely on this to detect a first run.
        return pref.getString(key, null);
    }

    public static void setPref(Context context, final String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously, blocking the calling thread until the value is on disk.
        editor.commit();
    }

    private static String readChannelFromPartner(Context context) {
        String packageName = "com.uc.appjunction";
        Context where = null;
        // If the package is not installed, the exception is logged, the context stays null and the
        // channel is "".
        try {
            where = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channel = "";
        if (where != null) {
            SharedPreferences prefs = where.getSharedPreferences("9apps", Context.MODE_PRIVATE);
            channel = prefs.getString("pub", "");
        }
        return channel;
    }
}
