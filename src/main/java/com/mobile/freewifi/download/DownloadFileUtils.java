package com.mobile.freewifi.download;

import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.util.FileUtils;

public class DownloadFileUtils {

    /** The task completed, but its file is no longer there. */
    public static boolean isFileDeleted(DownloadTaskInfo task) {
        return task.isStateCompleted() && !FileUtils.fileExists(task.getFilePath());
    }
}
