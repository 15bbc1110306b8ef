package com.mobile.freewifi.download;

import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.util.FileUtils;

import java.io.File;

/**
 * Where a task's files go: APKs (types 0 and 1) end in .apk and component libraries (type 9) in
 * .so, under the app directory's "download" folder.
 */
public class DownloadPaths {

    private static String baseName(DownloadTaskInfo task) {
        String name = task.getFileName() != null ? task.getFileName() : task.getUniqueId();
        return String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String directory() {
        return FileUtils.getAppDirectory() + File.separator + "download";
    }

    public static String getFilePath(DownloadTaskInfo task) {
        int type = task.getFileType();
        String ext = type == 0 || type == 1 ? ".apk" : (type == 9 ? ".so" : "");
        return directory() + File.separator + baseName(task) + ext;
    }

    public static String getTempFilePath(DownloadTaskInfo task) {
        return getFilePath(task) + ".tmp";
    }

    /** The APK a patch is merged into. */
    public static String getApkPath(DownloadTaskInfo task) {
        return directory() + File.separator + baseName(task) + "_merged.apk";
    }
}
