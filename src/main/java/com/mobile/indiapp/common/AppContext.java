package com.mobile.indiapp.common;

import android.content.Context;

/**
 * Holds the application context for the share library's network code (set by WifiApplication).
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx, boolean isDebug) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
