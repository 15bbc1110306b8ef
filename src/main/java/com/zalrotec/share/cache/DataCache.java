/*
 * Keeps string values with an expiry in a private SharedPreferences file. Each key stores a JSON
 * object that holds the value under the same key, the write time and the valid period. readCache
 * returns null for a blank key, a missing entry, unparsable JSON or an expired entry. An expired
 * entry stays stored until removeCache or a new write replaces it.
 */
package com.zalrotec.share.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrotec.share.framework.ZalrotecShareSdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataCache {
    private static final String DATA_TIME_STAMP = "DataTimeStamp";
    private static final String DATA_VALID_PERIOD = "DataValidPeriod";
    private static final String DEFAULT_CACHE_FLAG = "com.zalrotec.shareSdk.SharedPreferences";
    /**
     * ZalrotecShareSdk.getContext() must be ready before this object is created.
     */
    private final SharedPreferences mPrefs = ZalrotecShareSdk.getContext().getSharedPreferences(DEFAULT_CACHE_FLAG, 0);

    public final String readCache(String key) {
        String data = null;
        if (!TextUtils.isEmpty(key)) {
            String rawData = this.mPrefs.getString(key, null);
            if (rawData != null) {
                try {
                    JSONObject rawResultObj = new JSONObject(rawData);
                    long dataTimeStamp = rawResultObj.optLong(DATA_TIME_STAMP);
                    // A missing timestamp reads as 0, and a missing period reads as
                    // Long.MAX_VALUE, which never expires.
                    long dataValidPeriod = rawResultObj.optLong(DATA_VALID_PERIOD, Long.MAX_VALUE);
                    // An entry written at 1000 ms with a period of 5000 is still valid at 6000,
                    // since 5000 is not greater than 5000, and is expired from 6001.
                    boolean isDataExpired = System.currentTimeMillis() - dataTimeStamp > dataValidPeriod;
                    if (!isDataExpired) {
                        data = rawResultObj.getString(key);
                    }
                } catch (JSONException ignored) {
                    return data;
                }
            }
        }
        return data;
    }

    /**
     * A blank key or value writes nothing. apply() saves in the background, but a readCache call
     * right after already sees the new value.
     */
    public final void writeCache(String key, String value, long validPeriod) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject rawResultObj = new JSONObject();
                rawResultObj.put(key, value);
                rawResultObj.put(DATA_TIME_STAMP, System.currentTimeMillis());
                rawResultObj.put(DATA_VALID_PERIOD, validPeriod);
                this.mPrefs.edit().putString(key, rawResultObj.toString()).apply();
            } catch (JSONException ignored) {
            }
        }
    }

    public final void removeCache(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.mPrefs.edit().remove(key).apply();
        }
    }
}
