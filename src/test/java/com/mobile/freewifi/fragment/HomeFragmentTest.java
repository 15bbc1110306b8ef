/*
 * Tests HomeFragment's discovery list against a local AppListServer. The server records each
 * request in `requests` (entries such as "/app/home.json#1"), fails while `fail` is set, and
 * serves `pageCount` pages of `size` apps. Each test hosts the fragment in a bare FragmentActivity
 * through `showTab`. It then calls `waitFor` to turn the main looper while the loads complete, and
 * checks item counts, visibility, the footer text and the recorded requests. A new server is made
 * in setUp and stopped in tearDown, so the counters and flags never carry over between tests.
 */
package com.mobile.freewifi.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.request.AppListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import com.mobile.freewifi.util.ConfigStore;
import com.mobile.freewifi.DeviceApp;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab: paging through the server's list, the empty state with retry, the row button. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Per-test server; tests change `fail`, `pageCount` and `size` on it directly, and those
     * changes take effect for later requests.
     */
    private AppListServer server;
    /**
     * Set by `showTab`; null until a test calls it.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AppListServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (and its frames) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the paused main looper's clock by 50 ms so that delayed tasks and frames
            // due by then run.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            // Fails with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A short real sleep gives the background loads time to finish between looper turns.
            Thread.sleep(10);
        }
    }

    private RecyclerView showTab() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` creates the fragment's view at once, so the `findViewById` below can find
        // the list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        return activity.findViewById(R.id.download_recycler_home);
    }

    private static String footerText(RecyclerView list) {
        // The footer row may not be bound yet; the method returns null in that case.
        View footer = list.findViewById(R.id.tv_loading_more);
        return footer == null ? null : ((TextView) footer).getText().toString();
    }

    @Test
    public void pagesThroughTheListToItsEnd() throws Exception {
        final RecyclerView list = showTab();
        // 11 items means one page of 10 apps plus one extra row; with `size` 1 the count is 2 (see
        // below).
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("/app/home.json#1"), server.requests);
        // Scrolling to the last position asks for the next page.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        // After the third page the footer shows the no-more text, and no fourth request is made.
        waitFor(() -> activity.getString(R.string.xrecycle_nomore_loading).equals(footerText(list)));
        assertEquals(Arrays.asList("/app/home.json#1", "/app/home.json#2", "/app/home.json#3"), server.requests);
    }

    @Test
    public void failedNextPageIsAskedAgainAtTheNextScroll() throws Exception {
        final RecyclerView list = showTab();
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getVisibility() == View.VISIBLE);
        // Only the next request fails; the first page has already loaded.
        server.fail = true;
        list.scrollToPosition(10);
        // The failed request for page 2 is recorded as the second entry.
        waitFor(() -> server.requests.size() == 2);
        Thread.sleep(500);
        // The 500 ms sleep gives the failure time to come back, and `idle` delivers it on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        server.fail = false;
        // Going back 10 px first turns the following `scrollToPosition(10)` into a new scroll
        // toward the end.
        list.scrollBy(0, -10);
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // Page 2 is asked for twice, so the failure did not move the page counter on.
        assertEquals(Arrays.asList("/app/home.json#1", "/app/home.json#2", "/app/home.json#2"), server.requests);
    }

    @Test
    public void aViewMadeAgainPagesFromItsFirstPage() throws Exception {
        final RecyclerView list = showTab();
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getVisibility() == View.VISIBLE);
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching then attaching destroys the fragment's view and builds a new one.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        final RecyclerView again = activity.findViewById(R.id.download_recycler_home);
        // The new view starts again from one page of 10 apps plus the extra row.
        waitFor(() -> again.getAdapter().getItemCount() == 11);
        again.scrollToPosition(10);
        waitFor(() -> server.requests.size() == 4);
        // The fourth request asks for page 2 again, not page 3, so paging restarted with the view.
        assertEquals("/app/home.json#2", server.requests.get(3));
    }

    @Test
    public void failedFirstPageShowsRetryThatLoadsIt() throws Exception {
        // Set before the tab opens, so the very first page fails.
        server.fail = true;
        final RecyclerView list = showTab();
        final View retry = activity.findViewById(R.id.refresh_btn);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // While the retry panel is shown, the list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        server.fail = false;
        retry.performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 11);
        // Once data arrives, the no-data panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.discovery_no_data_layout).getVisibility());
    }

    @Test
    public void rowButtonDownloadsThenInstalls() throws Exception {
        // One page of one app gives a count of 2: the app row plus the extra row.
        server.pageCount = 1;
        server.size = 1;
        final RecyclerView list = showTab();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        final Button button = list.findViewById(R.id.app_down_btn);
        assertEquals(activity.getString(R.string.button_download), button.getText().toString());
        button.performClick();
        // The label turns from download to install once the download request has been answered.
        waitFor(() -> activity.getString(R.string.button_install).equals(((Button) list.findViewById(R.id.app_down_btn)).getText().toString()));
        assertTrue(server.requests.contains("/app/download"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;
        list.findViewById(R.id.app_down_btn).performClick();
        Intent install = app.getNextStartedActivity();
        // The MIME type Android uses for APK files.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void storeBuildOpensTheStorePage() throws Exception {
        // With this preference stored, the row button is expected to open a store page instead of
        // downloading.
        ConfigStore.setPref(RuntimeEnvironment.getApplication(), "bidValue", "2");
        server.pageCount = 1;
        server.size = 1;
        final RecyclerView list = showTab();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The exact URL the button must start for the only app row.
        String page = "market://details?id=app.p1.n0&referrer=com.infreewifi.cct";
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers an activity for this view intent, so the URL resolves in the shadow package
        // manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), store);
        list.findViewById(R.id.app_down_btn).performClick();
        // Only the URL is compared; the registered activity's names are not checked.
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
