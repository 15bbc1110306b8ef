/*
 * Decides whether a newer build exists and drives the update flow. requestUpdateCheck fetches
 * update details in the background and saves them through the self-update DAO; getCachedUpdate and
 * isCachedForceUpdate read that saved record back. On builds where GmsUtils.isGooglePlayBuild is
 * true, handleUpdateClick and checkAndUpdate act on the cached record and pass its address to
 * IntentUtils.openMarket. On other builds they pass the given details to downloadUpdate, which
 * starts an in-app download. On Play builds an earlier successful check must therefore have stored
 * a record, or the user sees only the current-version toast.
 */
package com.mobile.freewifi.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.appmanager.DownloadStarter;
import com.mobile.freewifi.bean.AppDetails;
import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.WifiUpdateRequest;

public class AppUpdateHelper {

  /**
   * Compares the installed version code with the offered one. Null arguments, an empty code or a
   * code with non-digit characters all give false. Installed 12 with offered "13" gives true;
   * offered "12" or "1.3" gives false.
   */
  public static boolean isUpdateAvailable(Context context, AppUpdateDetails details) {
    boolean available = false;
    if (details != null && context != null) {
      String updateVersionCode = details.getVersionCode();
      if (!TextUtils.isEmpty(updateVersionCode) && TextUtils.isDigitsOnly(updateVersionCode)) {
        // A digit string too long for an int makes Integer.valueOf throw NumberFormatException,
        // which reaches the caller.
        int lastVersionCode = Integer.valueOf(updateVersionCode);
        available = (ApkInstaller.getVersionCode(context) < lastVersionCode);
      }
    }
    return available;
  }

  public static boolean isForceUpdate(AppUpdateDetails details) {
    boolean forceUpdateAvailable = false;
    if (details != null) {
      String forceUpdateTag = details.getForceUpdate(); 
      // Only the exact string "1" marks a forced update; values such as "true" or " 1" do not.
      if (forceUpdateTag != null && TextUtils.equals(forceUpdateTag, "1")) {
        forceUpdateAvailable = true;
      }
    }
    return forceUpdateAvailable;
  }

  /**
   * Expects non-null context and details. An empty download address only logs an error and starts
   * nothing.
   */
  public static void downloadUpdate(Context context, AppUpdateDetails details) {
    String downloadUrl = details.getDownloadAddress();
    if (TextUtils.isEmpty(downloadUrl)) {
      Logger.logErrorTag("download url is null");
    } else {
      AppDetails appDetails = new AppDetails();
      // publish_id is TEXT: only a number is taken, else the download address stands for it.
      String publishId = details.getPublishId();
      if (!TextUtils.isEmpty(publishId) && TextUtils.isDigitsOnly(publishId)) {
        appDetails.setPublishId(Long.parseLong(publishId));
      }
      // The app's own package name serves as both package and title of the download record, and
      // the version code is copied as the raw string.
      String pn = context.getPackageName();
      appDetails.setPackageName(pn);
      appDetails.setTitle(pn);
      appDetails.setDownloadAddress(details.getDownloadAddress());
      appDetails.setVersionCode(details.getVersionCode());
      DownloadStarter.getInstance().startDownload(appDetails, 0);
    }
  }

  /**
   * A null activity does nothing. The details argument is used only on non-Play builds; Play
   * builds read the cached record instead.
   */
  public static void handleUpdateClick(Activity activity, AppUpdateDetails details,
      boolean useBrowser) {
    if (activity != null) {
      if (GmsUtils.isGooglePlayBuild()) {
        AppUpdateDetails cachedDetails = getCachedUpdate();
        if (cachedDetails == null) {
          Resources resources = activity.getResources();
          Toast.makeText(WifiApplication.getAppContext(),
              resources.getString(R.string.setting_current_last_version), Toast.LENGTH_SHORT)
              .show();
        } else {
          String downloadUrl = cachedDetails.getDownloadAddress();
          // A cached record without an address falls back to a fixed address, so openMarket always
          // gets a non-empty fallback.
          if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = "https://down.example:7080/group1/M02/A5/EC/poYBAFh8dfiATqfqACEQ6qy7ArE894.apk";
          }
          // On the browser path the result of openMarket is not checked: the browser toast always
          // shows and the activity stays open.
          if (useBrowser) {
            IntentUtils.openMarket(activity, "market://details?id=com.example.wifiupdate", downloadUrl);
            Resources resources = activity.getResources();
            Toast.makeText(WifiApplication.getAppContext(),
                resources.getString(R.string.downloading_in_the_browser), Toast.LENGTH_SHORT)
                .show();
          } else {
            // Otherwise the browser toast shows only when openMarket returns false. In both cases
            // the app returns to MainActivity and this activity finishes.
            boolean marketAvailable = IntentUtils.openMarket(activity,
                "market://details?id=com.example.wifiupdate", downloadUrl);
            if (!marketAvailable) {
              Resources resources = activity.getResources();
              Toast.makeText(WifiApplication.getAppContext(),
                  resources.getString(R.string.downloading_in_the_browser), Toast.LENGTH_SHORT)
                  .show();
            }
            MainActivity.start(activity);
            activity.finish();
          }
        }
      } else {
        downloadUpdate(activity, details);
      }
    }
  }

  /**
   * Unlike handleUpdateClick, this method first requires isUpdateAvailable on the given details;
   * without a newer code, every build shows the current-version toast. On Play builds the version
   * check uses the passed details while the address comes from the cached record.
   */
  public static void checkAndUpdate(Context context, AppUpdateDetails details) {
    if (context != null) {
      if (details != null && isUpdateAvailable(context, details)) {
        if (GmsUtils.isGooglePlayBuild()) {
          AppUpdateDetails cachedDetails = getCachedUpdate();
          if (cachedDetails == null) {
            Resources resources = context.getResources();
            Toast.makeText(context, resources.getString(R.string.setting_current_last_version),
                Toast.LENGTH_SHORT).show();
          } else {
            String downloadUrl = cachedDetails.getDownloadAddress();
            if (TextUtils.isEmpty(downloadUrl)) {
              downloadUrl = "https://down.example:7080/group1/M02/A5/EC/poYBAFh8dfiATqfqACEQ6qy7ArE894.apk";
            }
            boolean marketAvailable = IntentUtils.openMarket(context,
                "market://details?id=com.example.wifiupdate", downloadUrl);
            if (marketAvailable) {
              Toast.makeText(context, R.string.updating_to_lastest_version, Toast.LENGTH_SHORT)
                  .show();
            } else {
              Resources resources = context.getResources();
              Toast.makeText(context, resources.getString(R.string.downloading_in_the_browser),
                  Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          Resources resources = context.getResources();
          Toast.makeText(context, resources.getString(R.string.setting_download_last_toast),
              Toast.LENGTH_SHORT).show();
          downloadUpdate(context, details);
        }
      } else {
        Resources resources = context.getResources();
        Toast.makeText(context, resources.getString(R.string.setting_current_last_version),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Failures are dropped silently. Only a non-null successful response is saved, inside the
   * listener, so getCachedUpdate sees it only after the response has arrived.
   */
  public static void requestUpdateCheck() {
    WifiUpdateRequest selfUpdateReqest = WifiUpdateRequest
        .createRequest(new BaseRequestWrapper.ResponseListener<AppUpdateDetails>() {
          @Override
          public void onResponseFailure(Exception e, Object extra) {
          }

          @Override
          public void onResponseSuccess(AppUpdateDetails details, Object extra, boolean isCache) {
            if (details != null) {
              DaoProvider.getSelfUpdateDao().save(details);
            }
          }
        });
    // A null request is skipped, leaving the cached record unchanged.
    if(selfUpdateReqest != null){
      selfUpdateReqest.sendRequest();
    }
  }

  public static AppUpdateDetails getCachedUpdate() {
    return DaoProvider.getSelfUpdateDao().getLatest();
  }

  /**
   * Applies the same exact "1" rule as isForceUpdate to the cached record; no record gives false.
   */
  public static boolean isCachedForceUpdate() {
    AppUpdateDetails details = getCachedUpdate();
    return (details != null && !TextUtils.isEmpty(details.getForceUpdate()) && TextUtils.equals(
        "1", details.getForceUpdate()));
  }

}
