/*
 * Startup bookkeeping. init copies the bid from the bundled asset into preferences, then records
 * the installed version code and sets an upgrade flag when that code has risen since the last run.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.common.Constants;

public final class AppInitializer {
    /**
     * Captured once when the class is first loaded, so WifiApplication must already have its
     * context by then.
     */
    private static Context appContext = WifiApplication.getAppContext();

    public static void init() {
        refreshBidValue();
        saveVersionCode();
    }

    public static void saveVersionCode() {
        int lastVersionCode = PrefsUtil.getInt(WifiApplication.getAppContext(), Constants.LAST_VERSION_CODE);
        int currentVersionCode = ApkInstaller.getVersionCode(appContext);
        // Stored 0 (first run) stores the current code. Stored 5 with current 7 stores 7, and the
        // check below also sets the upgrade flag. A downgrade leaves the stored code unchanged.
        if (lastVersionCode <= 0 || lastVersionCode < currentVersionCode) {
            PrefsUtil.putInt(appContext, Constants.LAST_VERSION_CODE, currentVersionCode);
        }
        if ((lastVersionCode > 0) && (currentVersionCode > lastVersionCode)) {
            PrefsUtil.putBoolean(appContext, Constants.APP_UPGRADED, true);
        }
    }

    public static void refreshBidValue() {
        String bid = ConfigStore.readAssetLine(WifiApplication.getAppContext(), "bid.txt");
        String oldBid = ConfigStore.getPref(WifiApplication.getAppContext(), "bidValue");
        // The write happens only when the asset line differs from the stored value, which includes
        // a missing asset read as null.
        if (!TextUtils.equals(bid, oldBid)) {
            ConfigStore.setPref(WifiApplication.getAppContext(), "bidValue", bid);
        }
    }
}
