package com.mobile.freewifi.appmanager;

import android.text.TextUtils;

import com.mobile.freewifi.api.DownloadApi;
import com.mobile.freewifi.bean.AppDetails;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;

/**
 * Starts the download of an app from its details; the task is keyed by the package name.
 */
public class DownloadStarter {

    private static DownloadStarter instance;

    public static synchronized DownloadStarter getInstance() {
        if (instance == null) {
            instance = new DownloadStarter();
        }
        return instance;
    }

    public void startDownload(AppDetails details, int source) {
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadKey(details.getPackageName());
        task.setPackageName(details.getPackageName());
        task.setTaskName(details.getTitle());
        task.setIcon(details.getIcon());
        task.setVersionName(details.getVersionName());
        try {
            task.setVersionCode(Integer.parseInt(details.getVersionCode()));
        } catch (NumberFormatException e) {
            task.setVersionCode(0);
        }
        task.setMd5(details.getFileMd5());
        task.setType(0);
        String url = details.getDownloadAddress();
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(details.getPublishId())) {
            url = DownloadApi.buildDownloadUrl(Integer.parseInt(details.getPublishId()));
        }
        // without an address the manager reports the task as not created
        task.setUrl(url);
        DownloaderManager.getInstance().createDownloadTask(task);
    }
}
