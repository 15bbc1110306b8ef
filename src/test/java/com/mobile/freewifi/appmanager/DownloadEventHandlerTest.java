package com.mobile.freewifi.appmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.download.core.DownloadTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadEventHandlerTest extends DownloadTestBase {

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    private static void sendPackageBroadcast(String action, String name) {
        BaseApplication.getContext().sendBroadcast(new Intent(action, Uri.parse("package:" + name)));
    }

    @Test
    public void installedAppsAreLoadedAndFollowInstallAndRemoval() throws Exception {
        shadowOf(BaseApplication.getContext().getPackageManager()).installPackage(packageInfo("com.example.old"));
        DownloadEventHandler.getInstance();
        final InstalledAppManager apps = InstalledAppManager.getInstance();
        waitFor(() -> apps.hasPackage("com.example.old"));

        shadowOf(BaseApplication.getContext().getPackageManager()).installPackage(packageInfo("com.example.new"));
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.new");
        waitFor(() -> apps.hasPackage("com.example.new"));

        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.old");
        waitFor(() -> !apps.hasPackage("com.example.old"));
        assertTrue(apps.hasPackage("com.example.new"));
        assertFalse(apps.hasPackage(null));
    }
}
