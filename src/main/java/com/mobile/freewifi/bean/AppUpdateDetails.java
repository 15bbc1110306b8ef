package com.mobile.freewifi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the update check ("data" of /checkUpdate), kept in the self_update table.
 * forceUpdate "1" means the update is forced.
 */
public class AppUpdateDetails {
    @SerializedName("publish_id")
    private String publishId;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("download_address")
    private String downloadAddress;
    @SerializedName("force_update")
    private String forceUpdate;
    @SerializedName("change_log")
    private String changeLog;

    public String getPublishId() { return publishId; }
    public void setPublishId(String publishId) { this.publishId = publishId; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
    public String getDownloadAddress() { return downloadAddress; }
    public void setDownloadAddress(String downloadAddress) { this.downloadAddress = downloadAddress; }
    public String getForceUpdate() { return forceUpdate; }
    public void setForceUpdate(String forceUpdate) { this.forceUpdate = forceUpdate; }
    public String getChangeLog() { return changeLog; }
    public void setChangeLog(String changeLog) { this.changeLog = changeLog; }
}
