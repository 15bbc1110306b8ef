/*
 * Gives processes other than the service process access to ConfigStore through a ContentProvider.
 * The static write methods pack type, key and value into ContentValues and call update. The static
 * read methods pack type, key and default, then call insert. The provider's insert looks the value
 * up and returns it appended to CONTENT_URI after a slash, which the caller cuts off and parses
 * back to its type. onCreate marks the hosting process as the service process, and insert and
 * update throw in any other process. The READ_TYPE codes choose the typed getter or putter on both
 * sides.
 */
package com.mobile.freewifi.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.Logger;

public class ConfigProvider
    extends ContentProvider
{
    public static final Uri CONTENT_URI =
        Uri.parse("content://com.mobile.freewifi.ipc.config");

    /**
     * These type codes are shared by the static callers and by insert and update; an unknown code
     * makes update store nothing and insert append nothing.
     */
    public static final int READ_TYPE_LONG = 3;
    public static final int READ_TYPE_BOOL = 1;
    public static final int READ_TYPE_INT = 2;
    public static final int READ_TYPE_STRING = 4;
    private static final int uriPrefixLength = CONTENT_URI.toString().length() + 1;

    private static ContentResolver getResolver() {
        return WifiApplication.getInstance().getContentResolver();
    }

    @Override
    public boolean onCreate() {
        // The process in which this provider is created becomes the service process; ConfigStore
        // uses that flag to choose between local preferences and this provider.
        ProcessState.markServiceProcess();
        return true;
    }

    /**
     * On API levels 16 through 18 (JELLY_BEAN to JELLY_BEAN_MR2), a ContentProviderClient for
     * CONTENT_URI is acquired once and kept here; on other levels it stays null.
     */
    private static ContentProviderClient providerClient = null;
    private static Object[] lock = new Object[0];
    private static boolean initialized = false;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder)
    {
        return null;
    }

    private static void initProviderClient() {
        synchronized (lock) {
            if (!initialized) {
                // The flag is set before acquiring, so acquisition is tried only once per process,
                // even if it returns null.
                initialized = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    providerClient = getResolver().acquireContentProviderClient(CONTENT_URI);
                }
            }
        }
    }

    public static void writeBoolean(String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_BOOL);
        values.put("key", key);
        values.put("value", Boolean.valueOf(value));
        initProviderClient();
        // update's returned row count is ignored.
        getResolver().update(ConfigProvider.CONTENT_URI, values, null, null);
    }

    public static void writeLong(String key, long value) {
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_LONG);
        values.put("key", key);
        values.put("value", Long.valueOf(value));
        initProviderClient();
        getResolver().update(ConfigProvider.CONTENT_URI, values, null, null);
    }

    public static void writeInt(String key, int value) {
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_INT);
        values.put("key", key);
        values.put("value", Integer.valueOf(value));
        initProviderClient();
        getResolver().update(ConfigProvider.CONTENT_URI, values, null, null);
    }

    public static void writeString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_STRING);
        values.put("key", key);
        values.put("value", value);
        initProviderClient();
        getResolver().update(ConfigProvider.CONTENT_URI, values, null, null);
    }

    /**
     * Reads go through insert because it is the call that returns a Uri to the caller. The default
     * travels with the request so the service side can return it for a missing key; for example,
     * readLong("k", 5) on an unset key comes back as ".../5" and parses to 5.
     */
    public static long readLong(String key, long defaultValue) {
        initProviderClient();
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_LONG);
        values.put("key", key);
        values.put("value", Long.valueOf(defaultValue));
        Uri result = getResolver().insert(CONTENT_URI, values);
        // Only a null Uri falls back to defaultValue here; otherwise the text after the prefix is
        // parsed as a long.
        if (result != null) {
            return Long.valueOf(result.toString().substring(uriPrefixLength)).longValue();
        }

        return defaultValue;
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        initProviderClient();
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_BOOL);
        values.put("key", key);
        values.put("value", Boolean.valueOf(defaultValue));
        Uri result = getResolver().insert(CONTENT_URI, values);
        if (result != null) {
            return Boolean.valueOf(result.toString().substring(uriPrefixLength)).booleanValue();
        }

        return defaultValue;
    }

    public static int readInt(String key, int defaultValue) {
        initProviderClient();
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_INT);
        values.put("key", key);
        values.put("value", Integer.valueOf(defaultValue));
        Uri result = getResolver().insert(CONTENT_URI, values);
        if (result != null) {
            return Integer.valueOf(result.toString().substring(uriPrefixLength)).intValue();
        }

        return defaultValue;
    }

    public static String readString(String key, String defaultValue) {
        initProviderClient();
        ContentValues values = new ContentValues();
        values.put("type", ConfigProvider.READ_TYPE_STRING);
        values.put("key", key);
        values.put("value", defaultValue);
        Uri result = getResolver().insert(CONTENT_URI, values);
        if (result != null) {
            return String.valueOf(result.toString().substring(uriPrefixLength));
        }

        return defaultValue;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // 借用insert完成跨进程读取，读到的值附加在返回的Uri末尾
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every cross-process read is logged with its type, key and default.
        Logger.logInfoTag("Read - " + values.toString());
        // Throws unless this process was marked by onCreate, so the lookup below always uses the
        // local preferences.
        ProcessState.checkServiceProcess();

        StringBuilder b = new StringBuilder();
        // Callers put type, key and value, and type selects the typed getter. In the service
        // process, ConfigStore answers from its SharedPreferences, so this does not loop back into
        // the provider.
        int type = values.getAsInteger("type");
        if (type == READ_TYPE_BOOL) {
            b.append(ConfigStore.getInstance().getBoolean(
                values.getAsString("key"), values.getAsBoolean("value")));
        } else if (type == READ_TYPE_STRING) {
            String value = ConfigStore.getInstance().getString(
                values.getAsString("key"), values.getAsString("value"));
            if (value == null) {
                return null;
            }
            b.append(value);
        } else if (type == READ_TYPE_INT) {
            b.append(ConfigStore.getInstance().getInt(
                values.getAsString("key"), values.getAsInteger("value")));
        } else if (type == READ_TYPE_LONG) {
            b.append(ConfigStore.getInstance().getLong(
                values.getAsString("key"), values.getAsLong("value")));
        }
        // The value follows a single "/", matching uriPrefixLength. A null string value returns a
        // null Uri, which the caller reads as its default.
        return Uri.parse(CONTENT_URI.toString() + "/" + b.toString());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every cross-process write is logged with its type, key and value.
        Logger.logInfoTag("Write - " + values.toString());
        ProcessState.checkServiceProcess();

        // Mirrors insert, calling the typed putter that matches the type code.
        int type = values.getAsInteger("type");
        if (type == READ_TYPE_BOOL) {
            ConfigStore.getInstance().putBoolean(
                values.getAsString("key"), values.getAsBoolean("value"));
        } else if (type == READ_TYPE_STRING) {
            ConfigStore.getInstance().putString(
                values.getAsString("key"), values.getAsString("value"));
        } else if (type == READ_TYPE_INT) {
            ConfigStore.getInstance().putInt(values.getAsString("key"), values.getAsInteger("value"));
        } else if (type == READ_TYPE_LONG) {
            ConfigStore.getInstance().putLong(values.getAsString("key"), values.getAsLong("value"));
        }
        // Returns 1 whether or not the type code matched a putter.
        return 1;
    }
}
