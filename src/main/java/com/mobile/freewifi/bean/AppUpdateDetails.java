package com.mobile.freewifi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the update check ("data" of /checkUpdate), kept in the self_update table.
 * forceUpdate "1" means the update is forced. Keys come in snake or camel case.
 */
public class AppUpdateDetails {
    @SerializedName(value = "publish_id", alternate = {"publishId"})
    private String publishId;
    @SerializedName(value = "version_name", alternate = {"versionName"})
    private String versionName;
    @SerializedName(value = "version_code", alternate = {"versionCode"})
    private String versionCode;
    @SerializedName(value = "download_address", alternate = {"downloadAddress"})
    private String downloadAddress;
    @SerializedName(value = "force_update", alternate = {"forceUpdate"})
    private String forceUpdate;
    @SerializedName(value = "change_log", alternate = {"changeLog"})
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
