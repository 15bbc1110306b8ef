/*
 * Tests self-update from end to end: the startup check that caches the server's answer, the splash
 * dialog for optional and forced updates, the APK download from that dialog, which cached update
 * wins, and the settings check's toasts. Updates come either from DaoProvider's self-update table
 * or from an AppListServer whose update field holds the JSON returned. startSplash then builds
 * SplashActivity and idles the main looper so the dialog or the next screen is ready to inspect.
 * Tests that start a server stop it before asserting.
 */
package com.mobile.freewifi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.activity.SplashActivity;
import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.download.core.DownloaderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.mobile.freewifi.DeviceApp;
import com.mobile.freewifi.request.AppListServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.freewifi.fragment.HomeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-update: the cached update, the splash prompt and the Me tab's check. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an update whose name and change log derive from the code, e.g. "100" gives "v100" and
     * "log 100"; the download address points at port 1 on loopback, and tests that download
     * replace it.
     */
    static AppUpdateDetails details(String versionCode, String force) {
        AppUpdateDetails d = new AppUpdateDetails();
        d.setVersionCode(versionCode);
        d.setVersionName("v" + versionCode);
        d.setChangeLog("log " + versionCode);
        d.setForceUpdate(force);
        d.setDownloadAddress("http://127.0.0.1:1/app.apk");
        return d;
    }

    @Test
    public void startupAsksTheServerAndCachesTheUpdate() throws Exception {
        AppListServer server = new AppListServer();
        // forceUpdate "0" makes this answer an optional update.
        server.update = "{\"versionCode\":\"10\",\"versionName\":\"2.0\",\"forceUpdate\":\"0\",\"changeLog\":\"fixes\"}";
        StartupHelper.handleStartup(context);
        // The check runs asynchronously, so the test waits until an update is cached.
        waitFor(() -> AppUpdateHelper.getCachedUpdate() != null);
        server.stop();
        assertEquals("2.0", AppUpdateHelper.getCachedUpdate().getVersionName());
        // The update path has no page query, so it is logged as the bare path.
        assertTrue(server.requests.contains("/checkUpdate"));
    }

    @Test
    public void updateDownloadsTheApkAndStartsItsInstall() throws Exception {
        AppListServer server = new AppListServer();
        AppUpdateDetails newer = details("100", "0");
        // Points the download at the running server so the APK request can be seen.
        newer.setDownloadAddress(server.url("/app.apk"));
        startSplash(newer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wifi_update).performClick();
        // Tapping update shows the downloading text in the dialog right away.
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.tv_downloading_new_version).getVisibility());
        final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            Intent started = app.getNextStartedActivity();
            // The install is an activity started with the APK MIME type; waitFor polls the queue
            // until it appears.
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
        server.stop();
        assertTrue(server.requests.contains("/app.apk"));
    }

    @Test
    public void cachedUpdateIsTheHighestVersionCodeAsANumber() {
        DaoProvider.getSelfUpdateDao().save(details("9", "0"));
        DaoProvider.getSelfUpdateDao().save(details("10", "0"));
        // Version codes compare as numbers; compared as strings, "9" would sort above "10".
        assertEquals("10", AppUpdateHelper.getCachedUpdate().getVersionCode());
    }

    private Activity startSplash(AppUpdateDetails cached) {
        PrefsUtil.putBoolean(context, "isUpdate", false);
        if (cached != null) DaoProvider.getSelfUpdateDao().save(cached);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs posted work so that the update dialog or the next screen exists when the test
        // looks.
        ShadowLooper.idleMainLooper();
        return splash;
    }

    private static void clickClose(Dialog dialog) {
        dialog.findViewById(R.id.update_close).performClick();
        // Idling after the click lets the navigation it triggers take place.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void optionalUpdateIsPromptedAndCloseGoesToMain() {
        Activity splash = startSplash(details("100", "0"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String desc = ((TextView) dialog.findViewById(R.id.update_desc)).getText().toString();
        assertTrue(desc, desc.contains("v100") && desc.contains("log 100"));
        clickClose(dialog);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Closing an optional update goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateCloseExits() {
        Activity splash = startSplash(details("100", "1"));
        clickClose(ShadowDialog.getLatestDialog());
        // Closing a forced update finishes the splash without opening another screen.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionGoesOnWithoutPrompt() {
        Activity splash = startSplash(details("1", "1"));
        // Version code 1 counts as not newer, so no dialog shows even with forceUpdate "1".
        assertNull(ShadowDialog.getLatestDialog());
        // Advances the main looper two seconds so the splash's delayed move to MainActivity runs.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateSaysLatestOrDownloadsTheNewer() throws Exception {
        // Runs first with whatever is cached at the start, then with codes 1 and 2. Code 1 still
        // yields the latest-version toast and is not forced, while code 2 yields the download
        // toast.
        AppUpdateHelper.checkAndUpdate(context, AppUpdateHelper.getCachedUpdate());
        assertEquals(context.getString(R.string.setting_current_last_version), ShadowToast.getTextOfLatestToast());
        DaoProvider.getSelfUpdateDao().save(details("1", "0"));
        AppUpdateHelper.checkAndUpdate(context, AppUpdateHelper.getCachedUpdate());
        assertEquals(context.getString(R.string.setting_current_last_version), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUpdateHelper.isCachedForceUpdate());
        DaoProvider.getSelfUpdateDao().save(details("2", "0"));
        AppUpdateHelper.checkAndUpdate(context, AppUpdateHelper.getCachedUpdate());
        assertEquals(context.getString(R.string.setting_download_last_toast), ShadowToast.getTextOfLatestToast());
        // The download is registered under the app's own package name.
        waitFor(() -> DownloaderManager.getInstance().getDownloadTaskInfo(context.getPackageName()) != null);
    }
}
