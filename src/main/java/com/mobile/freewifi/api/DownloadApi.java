/*
 * Builds a signed download URL for a publish ID, and turns a download task's details into an app
 * record that it hands to the download starter.
 */
package com.mobile.freewifi.api;

import com.mobile.freewifi.appmanager.DownloadStarter;
import com.mobile.freewifi.bean.AppDetails;
import com.mobile.freewifi.download.core.DownloadTaskInfo;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class DownloadApi {

    private static final String TAG = DownloadApi.class.getSimpleName();

    // 构造动态下载地址
    public static String buildDownloadUrl(int publishId) {
        String downloadPath = "/app/download";
        HashMap<String, String> requestParams = null;
        try {
            requestParams = new HashMap<>();
            requestParams.put("publishId", String.valueOf(publishId));
            ApiParams.addCommonParams(requestParams);
            // The signature covers publishId and the common fields added just before it; the sign
            // entry itself is added afterwards, so it is not part of what is signed. If signing
            // throws, the map is kept without a sign entry.
            requestParams.put("sign", "" + ApiSigner.sign(downloadPath, requestParams, ApiParams.signKey));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String requestPath = "https://open.api.market.example" + downloadPath + "?" + ApiParams.buildQuery(requestParams);
        return requestPath;
    }

    public static void recordDownload(DownloadTaskInfo taskInfo) {

        AppDetails appDetails = new AppDetails();
        appDetails.setPackageName(taskInfo.getPackageName());
        appDetails.setTitle(taskInfo.getTitle());
        appDetails.setDownloadAddress(taskInfo.getDownloadAddress());
        appDetails.setIcon(taskInfo.getIcon());
        appDetails.setVersionCode("" + taskInfo.getVersionCode());
        // Only the package name, title, download address, icon and version code are carried over
        // from the task.
        DownloadStarter.getInstance().startDownload(appDetails, 0);
    }
}
