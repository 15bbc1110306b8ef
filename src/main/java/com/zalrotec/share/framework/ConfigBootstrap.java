package com.zalrotec.share.framework;

import android.text.TextUtils;

import com.zalrotec.share.cache.DataCache;

public final class ConfigBootstrap
{
    /**
     * Clears the cached data for one platform. Empty names are skipped and any exception is
     * ignored.
     */
    public static void load(String platformName)
    {
        if (TextUtils.isEmpty(platformName))
            return;
        try
        {
            DataCache localDataCache = new DataCache();
            localDataCache.removeCache(platformName);
        }
        catch (Exception localException)
        {
        }
    }
}
