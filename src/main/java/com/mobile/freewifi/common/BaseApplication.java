package com.mobile.freewifi.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.mobile.freewifi.core.LocationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's core modules when it is created and its delayed modules a little later, keeps the
 * running activities, and gives the main-thread handler to the whole app.
 */
public abstract class BaseApplication extends Application {
    private static final long DELAYED_MODULES_DELAY = 2000;
    private static Handler mainHandler;
    private static BaseApplication context;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        mainHandler = new Handler(Looper.getMainLooper());
        initCoreModules();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initDelayedModules();
            }
        }, DELAYED_MODULES_DELAY);
    }

    protected void initCoreModules() {
    }

    protected void initDelayedModules() {
    }

    public static Context getContext() {
        return context;
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void postToMainThread(Runnable r) {
        post(r);
    }

    public static void postToMainThread(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    /** Runs at once when called on the main thread, else posts. */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    /** A debuggable build is a test build. */
    public static boolean isRelease() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isAlpha() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null && version.contains("alpha");
        } catch (Exception e) {
            return false;
        }
    }

    public static LocationProvider getLocationMonitor() {
        return LocationProvider.getInstance();
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every screen; the screens started next are built anew (e.g. in a new language). */
    public void refreshState() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Closes every screen of the app. */
    public void exitApp() {
        refreshState();
    }
}
