package com.mobile.freewifi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.freewifi.bean.WifiSpeed;
import com.mobile.freewifi.common.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Package, install and device facts of this app and of downloaded APKs.
 */
public class ApkInstaller {

    /** The authority of the FileProvider (manifest) that hands downloaded APKs to the installer. */
    public static final String FILE_PROVIDER = "com.mobile.freewifi.fileprovider";
    private static final String KEY_APP_ACTIVATE_TIME = "KEY_APP_ACTIVATE_TIME";

    /** Starts the system installer on the APK; a content URI from API 24 on. */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 0: full APKs. Patches (1) need native merge libraries this build does not have. */
    public static int getInstallMode(Context context) {
        return 0;
    }

    public static String getInstalledApkPath(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            return null;
        }
    }

    /** The package facts of an APK file, or null when it is not an APK. */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static PackageInfo selfInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = selfInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = selfInfo(context);
        return info != null ? info.versionName : "";
    }

    /** A writable directory for native libraries fetched or extracted at run time. */
    public static String getLibDir(Context context) {
        return context.getDir("libs", Context.MODE_PRIVATE).getPath();
    }

    /** Copies lib/ABI/soName out of this app's APK into getLibDir. */
    public static boolean extractLibrary(Context context, String soName) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            for (String abi : new String[]{getCpuAbi(), "armeabi-v7a", "armeabi"}) {
                ZipEntry entry = zip.getEntry("lib/" + abi + "/" + soName);
                if (entry != null) {
                    InputStream in = zip.getInputStream(entry);
                    FileOutputStream out = new FileOutputStream(new File(getLibDir(context), soName));
                    out.write(FileUtils.readStream(in));
                    FileUtils.closeQuietly(out);
                    FileUtils.closeQuietly(in);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return false;
    }

    public static Bitmap loadApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = apkPath;
        app.publicSourceDir = apkPath;
        return toBitmap(app.loadIcon(pm));
    }

    public static Bitmap loadImage(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** KB/s as number and unit, by the dashboard's rule. */
    public static WifiSpeed formatSpeed(int kb) {
        WifiSpeed speed = new WifiSpeed();
        if (kb < 1000) {
            speed.speed = String.valueOf(Math.max(kb, 0));
            speed.unit = "KB/s";
        } else {
            speed.unit = "MB/s";
            if (kb < 10000) {
                speed.speed = String.format("%.2f", (float) kb / 1000);
            } else if (kb < 100000) {
                speed.speed = String.format("%.1f", (float) kb / 1000);
            } else {
                speed.speed = String.valueOf(kb / 1000);
            }
        }
        return speed;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Null when the device does not give it (no permission, no phone). */
    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** The SIM's country, else the locale's. */
    public static String getCountryCode(Context context) {
        try {
            String iso = telephony(context).getSimCountryIso();
            if (!TextUtils.isEmpty(iso)) {
                return iso.toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            // fall back to the locale
        }
        return getCountry(context);
    }

    public static String getCpuAbi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSerialNumber(Context context) {
        return Build.SERIAL;
    }

    public static String getFallbackId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Total memory in bytes. */
    public static long getMemorySize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static boolean isLowDevice(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    public static boolean isRootDevice() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /** "1" within a day of the first start (the time WifiApplication keeps), else "0". */
    public static String getNewUser() {
        long activated = PrefsUtil.getLong(BaseApplication.getContext(), KEY_APP_ACTIVATE_TIME);
        return activated <= 0 || System.currentTimeMillis() - activated < 24 * 3600 * 1000L ? "1" : "0";
    }
}
