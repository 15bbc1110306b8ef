/*
 * Static typed get and put helpers over a single private SharedPreferences file named by
 * prefsName. Every call looks the file up again from the given context. Writes go through
 * SharedPreferencesCompat's apply, so reads see a new value at once, while the disk write may
 * finish later.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

public class PrefsUtil {
    /**
     * Public and non-final: reassigning it sends every later read and write to a different file.
     */
    public static String prefsName = "freewifi";

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static String getString(Context context, String key) {
        // A missing key yields null.
        return getStringWithDefault(context, key, null);
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type;
        // the same holds for the other getters.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static int getInt(Context context, String key) {
        // A missing key yields -1, which cannot be told apart from a stored -1.
        return getIntWithDefault(context, key, -1);
    }

    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static long getLong(Context context, String key) {
        // A missing key yields -1L.
        return getLongWithDefault(context, key, -1L);
    }

    public static long getLongWithDefault(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key yields false.
        return getBooleanWithDefault(context, key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

}
