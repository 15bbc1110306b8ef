package com.zalrotec.share.framework;

import android.text.TextUtils;

import com.zalrotec.share.cache.DataCache;

public final class ConfigBootstrap
{
    /**
     * Clears one cached entry. Empty keys are skipped and any exception is
     * ignored.
     */
    public static void clear(String key)
    {
        if (TextUtils.isEmpty(key))
            return;
        try
        {
            DataCache localDataCache = new DataCache();
            localDataCache.removeCache(key);
        }
        catch (Exception localException)
        {
        }
    }
}
