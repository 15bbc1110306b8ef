/*
 * Typed key-value configuration stored in the "service_config" SharedPreferences, which only the
 * service process opens. Each getter and putter checks ProcessState. In the service process it
 * uses the preferences directly; elsewhere it forwards to ConfigProvider, whose provider then
 * calls back into ConfigStore inside the service process. The single instance is created by the
 * holder class on the first getInstance call.
 */
package com.mobile.freewifi.ipc;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.mobile.freewifi.WifiApplication;

public class ConfigStore
{
    public static String PREFS_NAME = "service_config";
    private SharedPreferences prefs = null;

    private ConfigStore() {
        // Preferences are opened only if the process is already marked when the instance is
        // created. In the service process, markServiceProcess must therefore run before
        // ConfigStore is first used, or prefs stays null.
        if (ProcessState.isInServiceProcess()) {
            prefs = WifiApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static ConfigStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public long getLong(String key, long defaultValue) {
        if (ProcessState.isInServiceProcess()) {
            return getPrefs().getLong(key, defaultValue);
        }
        // Outside the service process, each read is a synchronous call through the provider.
        return ConfigProvider.readLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (ProcessState.isInServiceProcess()) {
            return getPrefs().getBoolean(key, defaultValue);
        }
        return ConfigProvider.readBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (ProcessState.isInServiceProcess()) {
            return getPrefs().getInt(key, defaultValue);
        }
        return ConfigProvider.readInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (ProcessState.isInServiceProcess()) {
            return getPrefs().getString(key, defaultValue);
        }
        return ConfigProvider.readString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (ProcessState.isInServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            // Saved through the support library's apply helper, so the method returns without
            // waiting for the disk write.
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            ConfigProvider.writeBoolean(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (ProcessState.isInServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            ConfigProvider.writeLong(key, value);
        }
    }

    public void putInt(String key, int value) {
        if (ProcessState.isInServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putInt(key, value);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            ConfigProvider.writeInt(key, value);
        }
    }

    public void putString(String key, String value) {
        if (ProcessState.isInServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            ConfigProvider.writeString(key, value);
        }
    }

    private SharedPreferences getPrefs() {
        // Throws a RuntimeException outside the service process, so the direct preference paths
        // can run only there.
        ProcessState.checkServiceProcess();
        return prefs;
    }

    private static class InstanceHolder
    {
        /**
         * Class initialization creates the single instance once, on first access, without explicit
         * locking.
         */
        private static final ConfigStore INSTANCE = new ConfigStore();
    }
}
