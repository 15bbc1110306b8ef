package com.mobile.freewifi.download.manager;

import com.mobile.freewifi.download.core.DownloadTaskInfo;

/** The callbacks of download.listener.DownloadListener under the names the splash screen uses. */
public interface DownloadListener {
    void onTaskCreated(DownloadTaskInfo task);

    void onProgressUpdate(DownloadTaskInfo task, int progress);

    void onTaskStateChanged(DownloadTaskInfo task, int state, int errorCode);
}
