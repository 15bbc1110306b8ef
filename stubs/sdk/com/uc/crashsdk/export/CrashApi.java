/*
 * Stand-in for the crash SDK's entry point (com.uc.crashsdk). It catches uncaught Java
 * exceptions, writes a crash log under the app's files, counts crashes for reportCrashStats and
 * remembers how the last run ended (1 normal exit, 2 crash, 3 killed). Native crashes, log upload
 * and ANR detection of the real SDK are not there: logs stay on the device.
 */
package com.uc.crashsdk.export;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashApi {

    private static CrashApi instance;

    private final Context context;
    private final CustomInfo customInfo;
    private final VersionInfo versionInfo;
    private final ICrashClient client;
    private final File dir;
    private final int lastExitType;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean foreground;
    private int javaForeground;
    private int javaBackground;

    private CrashApi(Context context, CustomInfo customInfo, VersionInfo versionInfo, ICrashClient client) {
        this.context = context;
        this.customInfo = customInfo;
        this.versionInfo = versionInfo;
        this.client = client;
        dir = new File(context.getFilesDir(), "crashsdk");
        dir.mkdirs();
        String last = read("exit");
        lastExitType = last == null ? 1 : ("0".equals(last) ? 3 : Integer.parseInt(last));
        write("exit", "0");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                onJavaCrash(thread, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static synchronized CrashApi createInstance(Context context, CustomInfo customInfo, VersionInfo versionInfo,
                                                       ICrashClient client, String uploadUrl, boolean b1, boolean b2, boolean b3) {
        if (instance == null) {
            instance = new CrashApi(context, customInfo, versionInfo, client);
        }
        return instance;
    }

    void onJavaCrash(Thread thread, Throwable e) {
        if (foreground) {
            javaForeground++;
        } else {
            javaBackground++;
        }
        write("exit", "2");
        File log = new File(dir, customInfo.mCrashLogPrefix + "_" + System.currentTimeMillis() + "_java.log");
        try {
            PrintWriter out = new PrintWriter(new FileOutputStream(log));
            out.println("version: " + versionInfo.mVersion + " " + versionInfo.mSubVersion + " " + versionInfo.mBuildSeq);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.println(header.getKey() + ": " + header.getValue());
            }
            out.println("thread: " + thread.getName());
            e.printStackTrace(out);
            out.close();
        } catch (Exception ignored) {
            return;
        }
        client.onLogGenerated(log, "java");
    }

    /** Passes the crash counts since the last report to the client, and clears them. */
    public void reportCrashStats(boolean updateForeground) {
        int all = javaForeground + javaBackground;
        if (all > 0) {
            client.onAddCrashStats(context.getPackageName(), 1, all);
            if (javaForeground > 0) {
                client.onAddCrashStats(context.getPackageName(), 2, javaForeground);
                client.onAddCrashStats(context.getPackageName(), 3, javaForeground);
            }
            if (javaBackground > 0) {
                client.onAddCrashStats(context.getPackageName(), 4, javaBackground);
            }
        }
        javaForeground = 0;
        javaBackground = 0;
    }

    public int getLastExitType() {
        return lastExitType;
    }

    public void onExit() {
        write("exit", "1");
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void addHeaderInfo(String key, String value) {
        headers.put(key, value);
    }

    public void setNewInstall() {
        headers.put("newInstall", "true");
    }

    public void setMainProcess() {
        headers.put("process", "main");
    }

    public void registerThread(int type, String name) {
    }

    public void crashSoLoaded() {
    }

    /** Nothing is sent: the logs stay in the app's files. */
    public void uploadCrashLogs() {
    }

    private String read(String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try {
            java.io.FileInputStream in = new java.io.FileInputStream(file);
            byte[] buf = new byte[16];
            int n = in.read(buf);
            in.close();
            return n > 0 ? new String(buf, 0, n).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String name, String value) {
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(value.getBytes());
            out.close();
        } catch (Exception ignored) {
            // the exit type is then unknown at the next start
        }
    }
}
