/*
 * Caches installed packages in memory, keyed by package name, and tells PackageCallback listeners
 * when the cache changes. Writes go through putPackage, removePackage or replacePackages. Each
 * updates the map at once and then posts the matching notification through BaseApplication.post:
 * onPackageInfo for an added package, onPackageName for a removed one and onDone after a full
 * reload. hasPackage, getPackageInfo and copyPackages answer from the cache alone, so they see
 * nothing until loadInstalledPackages or addPackage has run.
 */
package com.mobile.freewifi.appmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.listener.ListenerList;
import com.mobile.freewifi.listener.PackageCallback;

/**
 * Keeps the installed packages and notifies listeners of changes.
 */
public class InstalledAppManager extends ListenerList<PackageCallback> {

    /**
     * Built lazily by getInstance under a double-checked lock; the constructor only creates an
     * empty cache.
     */
    private static InstalledAppManager instance = null;
    private ArrayMap<String, PackageInfo> packageInfoCache;

    /**
     * The private constructor for singleton pattern.
     */
    private InstalledAppManager() {
        packageInfoCache = new ArrayMap<>();
    }

    public static InstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Notify package list vector changed.
     */
    protected void notifyPackagesChanged() {
        // Each listener's onDone runs in turn while the items lock is held.
        synchronized (items) {
            for (PackageCallback item : items) {
                item.onDone();
            }
        }
    }

    protected void notifyPackageAdded(final PackageInfo packageInfo) {
        synchronized (items) {
            for (PackageCallback item : items) {
                item.onPackageInfo(packageInfo);
            }
        }
    }

    protected void notifyPackageRemoved(final String packageName) {
        synchronized (items) {
            for (PackageCallback item : items) {
                item.onPackageName(packageName);
            }
        }
    }

    /**
     * A null name yields false instead of reaching the map.
     */
    public boolean hasPackage(String packageName) {
        return packageName != null ? packageInfoCache.containsKey(packageName) : false;
    }

    /**
     * Null for a null name or for a name that is not in the cache.
     */
    public PackageInfo getPackageInfo(String packageName) {
        return packageName != null ? packageInfoCache.get(packageName) : null;
    }

    public void addPackage(Context context, String packageName) {
        if (packageName != null) {
            try {
                // Flags 0 ask only for the basic package fields. If the package is not installed,
                // the exception is printed and the cache stays unchanged, so no listener is
                // notified.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                putPackage(packageInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** Fills the cache with every package the device has installed. */
    public void loadInstalledPackages(Context context) {
        // Built apart from the cache so the swap happens in one replacePackages call, with a
        // single onDone instead of one callback per package.
        ArrayMap<String, PackageInfo> packages = new ArrayMap<>();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            packages.put(packageInfo.packageName, packageInfo);
        }
        replacePackages(packages);
    }

    public void replacePackages(SimpleArrayMap<String, PackageInfo> packages) {
        packageInfoCache.clear();
        packageInfoCache.putAll(packages);
        // The cache is updated at once, but listeners hear later through BaseApplication.post.
        // hasPackage() can therefore be true before onDone() fires.
        BaseApplication.post(new Runnable() {
            @Override
            public void run() {
                notifyPackagesChanged();
            }
        });
    }

    public void putPackage(final PackageInfo packageInfo) {
        if (packageInfo != null) {
            // A package already cached under the same name is overwritten, and listeners still get
            // onPackageInfo.
            packageInfoCache.put(packageInfo.packageName, packageInfo);
            BaseApplication.post(new Runnable() {
                @Override
                public void run() {
                    notifyPackageAdded(packageInfo);
                }
            });
        }
    }

    public void removePackage(final String packageName) {
        if (packageName != null) {
            // Listeners get onPackageName even when the name was not in the cache.
            packageInfoCache.remove(packageName);
            BaseApplication.post(new Runnable() {
                @Override
                public void run() {
                    notifyPackageRemoved(packageName);
                }
            });
        }
    }

    public ArrayMap<String, PackageInfo> copyPackages() {
        // A new map with the same entries, so callers can iterate or change it without touching
        // the cache; the PackageInfo objects themselves are shared.
        return new ArrayMap<String, PackageInfo>(packageInfoCache);
    }

}
