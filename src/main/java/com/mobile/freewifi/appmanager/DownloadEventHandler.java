package com.mobile.freewifi.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.download.core.TaskQueue;
import com.mobile.freewifi.download.listener.DownloadListener;
import com.mobile.freewifi.download.listener.DownloadTaskListener;
import com.mobile.freewifi.download.manager.DownloadManager;
import com.mobile.freewifi.stats.DownloadStats;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.DeviceUtil;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.ThreadPools;

import java.io.File;

/**
 * Acts on download and device events for the whole app: a completed APK goes to the installer, a
 * deleted task's files go away, installed packages are kept in InstalledAppManager, and waiting
 * downloads continue when Wi-Fi connects.
 */
public class DownloadEventHandler implements DownloadListener, DownloadTaskListener {

    private static DownloadEventHandler instance;
    private final Context context;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String packageName = data != null ? data.getSchemeSpecificPart() : null;
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                InstalledAppManager.getInstance().addPackage(context, packageName);
            } else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                InstalledAppManager.getInstance().removePackage(packageName);
            }
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DeviceUtil.isWifiConnected(context)) {
                TaskQueue.getInstance().schedule();
                DownloaderManager.getInstance().resumeAllDownloads();
            }
        }
    };

    private DownloadEventHandler() {
        context = BaseApplication.getContext();
        DownloadManager.getInstance().register((DownloadListener) this);
        DownloadManager.getInstance().register((DownloadTaskListener) this);

        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        context.registerReceiver(packageReceiver, packages);
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                InstalledAppManager.getInstance().loadInstalledPackages(context);
            }
        });
    }

    public static synchronized DownloadEventHandler getInstance() {
        if (instance == null) {
            instance = new DownloadEventHandler();
        }
        return instance;
    }

    @Override
    public void onTaskChanged(DownloadTaskInfo info) {
    }

    @Override
    public void onProgressChanged(DownloadTaskInfo info, int progress) {
    }

    /** A completed APK (types 0 and 1) of the user's is handed to the installer. */
    @Override
    public void onStateChanged(DownloadTaskInfo info, int state, int errorCode) {
        if (state == 5) {
            DownloadStats.reportDownloadState("complete", info);
            File file = info.getFilePath() != null ? new File(info.getFilePath()) : null;
            if (!info.isAppTask() && (info.getFileType() == 0 || info.getFileType() == 1) && file != null && file.exists()) {
                ApkInstaller.install(context, file);
            }
        }
    }

    @Override
    public void onStatusChanged(DownloadTaskInfo info, int status) {
    }

    /** A deleted task (8) takes its files along when asked to. */
    @Override
    public void onTaskEvent(DownloadTaskInfo info, int event) {
        if (event == 8 && info != null) {
            DownloadStats.reportDownloadState("delete", info);
            if (info.isDeleteFile()) {
                FileUtils.deleteFile(info.getFilePath());
                FileUtils.deleteFile(info.getTempPath());
            }
        }
    }
}
