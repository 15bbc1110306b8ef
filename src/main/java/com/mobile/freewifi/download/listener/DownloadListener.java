package com.mobile.freewifi.download.listener;

import com.mobile.freewifi.download.core.DownloadTaskInfo;

/** Download progress of a task, called on the main thread. */
public interface DownloadListener {
    /** The download started: its size is known. */
    void onTaskChanged(DownloadTaskInfo info);

    /** progress: the bytes downloaded so far. */
    void onProgressChanged(DownloadTaskInfo info, int progress);

    void onStateChanged(DownloadTaskInfo info, int state, int errorCode);
}
