package com.mobile.freewifi.download.listener;

import com.mobile.freewifi.download.core.DownloadTaskInfo;

/** Creation and deletion of tasks, called on the main thread. */
public interface DownloadTaskListener {
    /** 1 create failed, 2 already exists, 3 created. */
    void onStatusChanged(DownloadTaskInfo info, int status);

    /** 6 delete failed, 7 no such task, 8 deleted. */
    void onTaskEvent(DownloadTaskInfo info, int event);
}
