package com.mobile.freewifi.download.core;

import android.text.TextUtils;

/**
 * One download task, and one row of the discovery list. Names from different versions of the
 * callers read and write the same field: id = uniqueId = taskKey = downloadKey, name = appName =
 * title = showName = taskName, url = downloadUrl = downloadAddress, icon = iconUrl, filePath =
 * fullPath = localPath = savePath, type = resType = resourceType = fileType, fileMd5 = md5 =
 * serverFileMd5, version = downloadVersion, downloadedSize = downloadSize, fileSize = totalSize.
 * States: 0 new, 1 queued, 2 running, 3 paused, 4 downloaded (checking), 5 completed, 6 failed,
 * 7 deleted. Tasks of higher priority, then older ones, come first in a queue.
 */
public class DownloadTaskInfo implements Comparable<DownloadTaskInfo> {

    private String id;
    private String name;
    private String packageName;
    private String url;
    private String originDownloadUrl;
    private String icon;
    private String filePath;
    private String tempPath;
    private String fileName;
    private String fileMd5;
    private String localMd5;
    private String version;
    private String versionName;
    private int versionCode;
    private String day;
    private String rating;
    private String downloadCount;
    private String headerInfo;
    private String segInfo;
    private String extra;
    private int fileSize;
    private int downloadedSize;
    private int state;
    private int errorCode;
    private int type;
    private int mergeType;
    private int priority;
    private int threadCount;
    private int maxSpeed;
    private long startTime;
    private boolean bpSupport;
    private boolean resumable;
    private boolean autoStart;
    private boolean wifiOnly;
    private transient double speed;
    private transient boolean deleteFile;
    // Row flags of the discovery list, copied there from the matching task.
    private transient boolean downloading, paused, failed, completed;

    /** The key of the task: the id, or else the package name, or else the name; fixed once read. */
    public String getUniqueId() {
        if (TextUtils.isEmpty(id)) {
            id = !TextUtils.isEmpty(packageName) ? packageName : name;
        }
        return id;
    }

    public String getId() { return getUniqueId(); }
    public String getTaskKey() { return getUniqueId(); }
    public String getDownloadKey() { return getUniqueId(); }
    public void setDownloadKey(String key) { id = key; }

    public String getName() { return name; }
    public String getAppName() { return name; }
    public String getTitle() { return name; }
    public String getShowName() { return name; }
    public void setTaskName(String name) { this.name = name; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getDownloadUrl() { return url; }
    public String getDownloadAddress() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getOriginDownloadUrl() { return originDownloadUrl; }

    public String getIcon() { return icon; }
    public String getIconUrl() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public String getFilePath() { return filePath; }
    public String getFullPath() { return filePath; }
    public String getLocalPath() { return filePath; }
    public String getSavePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getTempPath() { return tempPath; }
    public void setTempFilePath(String tempPath) { this.tempPath = tempPath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFileMd5() { return fileMd5; }
    public String getServerFileMd5() { return fileMd5; }
    public void setMd5(String md5) { fileMd5 = md5; }
    public String getLocalMd5() { return localMd5; }
    public void setLocalMd5(String localMd5) { this.localMd5 = localMd5; }

    public String getDownloadVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }

    public String getDay() { return day; }
    public String getRating() { return rating; }
    public String getDownloadCount() { return downloadCount; }
    public String getHeaderInfo() { return headerInfo; }
    public void setHeaderInfo(String headerInfo) { this.headerInfo = headerInfo; }
    public String getSegInfo() { return segInfo; }
    public void setThreadInfoSummary(String summary) { segInfo = summary; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    public int getFileSize() { return fileSize; }
    public int getTotalSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = (int) fileSize; }
    public int getDownloadedSize() { return downloadedSize; }
    public int getDownloadSize() { return downloadedSize; }
    public void setDownloadedSize(int downloadedSize) { this.downloadedSize = downloadedSize; }

    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public int getFileType() { return type; }
    public int getResType() { return type; }
    public int getResourceType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getMergeType() { return mergeType; }
    public void setMergeType(int mergeType) { this.mergeType = mergeType; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getThreadCount() { return threadCount; }
    public void setThreadCount(int threadCount) { this.threadCount = threadCount; }

    /** Speed in KB/s. */
    public int getSpeed() { return (int) speed; }
    public void setSpeed(double speed) {
        this.speed = speed;
        maxSpeed = Math.max(maxSpeed, (int) speed);
    }
    public int getMaxSpeed() { return maxSpeed; }

    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getSortKey() { return startTime; }

    public boolean isBpSupport() { return bpSupport; }
    public void setBpSupport(boolean bpSupport) { this.bpSupport = bpSupport; }
    public boolean isResumable() { return resumable; }
    public void setResumable(boolean resumable) { this.resumable = resumable; }
    public boolean isAutoResumable() { return autoStart; }
    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
    public boolean isWifiOnly() { return wifiOnly; }
    public void setWifiOnly(boolean wifiOnly) { this.wifiOnly = wifiOnly; }
    public boolean isDeleteFile() { return deleteFile; }
    public void setDeleteFile(boolean deleteFile) { this.deleteFile = deleteFile; }

    /** The app's own component files (type 9, such as the crash library) stay out of the lists. */
    public boolean isAppTask() { return type == 9; }
    /** Stopped by the network or by the app, not by the user: re-queued (1) or cut off at start-up (13). */
    public boolean isNetworkPaused() { return state == 6 && (errorCode == 1 || errorCode == 13); }

    public boolean isRunning() { return state == 1 || state == 2; }
    public boolean isCancelled() { return state == 7; }
    public boolean isStateDownloading() { return isRunning(); }
    public boolean isStatePaused() { return state == 3; }
    public boolean isStateFailed() { return state == 6; }
    public boolean isStateCompleted() { return state == 5; }
    public boolean isDownloaded() { return state == 5; }
    public boolean isFinished() { return isCompleted(); }

    public boolean isDownloading() { return downloading || isStateDownloading(); }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public boolean isPaused() { return paused || isStatePaused(); }
    public void setPaused(boolean paused) { this.paused = paused; }
    public boolean isFailed() { return failed || isStateFailed(); }
    public void setFailed(boolean failed) { this.failed = failed; }
    public boolean isCompleted() { return completed || isStateCompleted(); }
    public void setCompleted(boolean completed) { this.completed = completed; }

    @Override
    public int compareTo(DownloadTaskInfo other) {
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return startTime < other.startTime ? -1 : (startTime == other.startTime ? 0 : 1);
    }
}
