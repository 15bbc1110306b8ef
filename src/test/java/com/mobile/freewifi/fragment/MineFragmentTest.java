/*
 * Tests MineFragment hosted in a bare FragmentActivity. Each row click should report a WaReporter
 * event with its action and then start a screen, show a popup or show a toast, and
 * `postCloseEvent` should post a TabEvent. WaReporter is cleared in setUp and again before each
 * row in the loop, so `clickAndGetAction` reads the first event since the last clear. The test
 * registers itself on the default EventBus only around the call it checks.
 */
package com.mobile.freewifi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.FeedBackActivity;
import com.mobile.freewifi.activity.WifiAboutusActivity;
import com.mobile.freewifi.activity.WifiBackupActivity;
import com.mobile.freewifi.activity.WifiSettingActivity;
import com.mobile.freewifi.event.TabEvent;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private FragmentActivity host;
    private MineFragment fragment;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Clears whatever was reported while the fragment was being added.
        WaReporter.clear();
    }

    private String clickAndGetAction(int row) {
        fragment.getView().findViewById(row).performClick();
        // Runs work posted by the click before the events are read.
        ShadowLooper.idleMainLooper();
        List<WaEventBuilder> events = WaReporter.getEvents();
        // Throws when the click reported nothing.
        return events.get(0).getAction();
    }

    @Test
    public void eachScreenRowReportsAndStartsItsScreen() {
        // `rows`, `screens` and `actions` are parallel arrays: entry i of each belongs to the same
        // row.
        int[] rows = {R.id.me_settings, R.id.me_backup, R.id.me_feedback, R.id.me_about};
        Class<?>[] screens = {WifiSettingActivity.class, WifiBackupActivity.class, FeedBackActivity.class,
                WifiAboutusActivity.class};
        String[] actions = {"me_settings", "me_backup", "me_feed_back", "me_open_aboutus"};
        for (int i = 0; i < rows.length; i++) {
            WaReporter.clear();
            assertEquals(actions[i], clickAndGetAction(rows[i]));
            // `getNextStartedActivity` removes the intent it returns, so each pass reads the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shareRowShowsSharePopup() {
        assertEquals("me_share", clickAndGetAction(R.id.me_share));
        // Passes if any popup window has been shown since the application started.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void checkUpdateWithoutUpdateSaysLatestVersion() {
        assertEquals("wifi_setting_check", clickAndGetAction(R.id.me_check_update));
        // When no update is available, the toast says the current version is the latest.
        assertEquals(host.getString(R.string.setting_current_last_version), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Set by `onTab`; it stays null if nothing is posted, which makes the last assertion throw.
     */
    private TabEvent received;

    @Subscribe
    public void onTab(TabEvent event) {
        received = event;
    }

    @Test
    public void backReturnsToFirstTab() {
        EventBus.getDefault().register(this);
        try {
            // Run while this test is subscribed, so the TabEvent it posts reaches `onTab`.
            assertTrue(fragment.postCloseEvent());
        } finally {
            // Unregistering in `finally` keeps a failed assertion from leaving this object on the
            // shared default bus.
            EventBus.getDefault().unregister(this);
        }
        // Tab 0 is the first tab.
        assertEquals(0, received.tab);
    }
}
