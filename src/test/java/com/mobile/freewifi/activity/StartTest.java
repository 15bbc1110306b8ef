package com.mobile.freewifi.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.fragment.HomeFragment;
import com.mobile.freewifi.fragment.HomeFragment2;
import com.mobile.freewifi.fragment.MineFragment;
import com.mobile.freewifi.listener.DebouncedClickListener;
import com.mobile.freewifi.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash with the user agreement, the agreement page, the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    @Test
    public void splashKeepsTheUserUntilTheAgreementIsAccepted() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.user_agreement).getVisibility());

        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        splash.findViewById(R.id.splash_accept_layout).performClick();
        assertEquals(splash.getString(R.string.splash_not_select), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.splash_accept_text).performClick();
        // the second tap on the button comes later than its debounce time
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        splash.findViewById(R.id.splash_accept_layout).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAcceptedAgreementLeadsStraightToTheMainScreen() {
        PrefsUtil.putBoolean(WifiApplication.getAppContext(), "isUpdate", false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsOpenTheAgreementPage() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.splash_terms).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, page).setup().get();
        WebView web = (WebView) agreement.findViewById(R.id.webview);
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(agreement.getString(R.string.user_agreement),
                ((TextView) agreement.findViewById(R.id.return_btn)).getText().toString());
    }

    @Test
    public void tabsSwitchAndBackReturnsToTheFirstTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(current(main) instanceof HomeFragment2);
        tap(main, R.id.apps);
        idle();
        assertTrue(current(main) instanceof HomeFragment);
        tap(main, R.id.games);
        idle();
        assertTrue(current(main) instanceof MineFragment);

        main.onBackPressed();
        idle();
        assertTrue(current(main) instanceof HomeFragment2);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theShownTabStaysAcrossARotation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.games);
        idle();
        controller.recreate();
        idle();
        assertTrue(current(controller.get()) instanceof MineFragment);
    }

    /** A separate tap: the bar ignores taps within 200 ms (of real time) of the last, so its clock is set back first. */
    private static void tap(MainActivity main, int tab) {
        ReflectionHelpers.setField(main.findViewById(R.id.tabs), "lastClickTime", 0L);
        main.findViewById(tab).performClick();
    }

    private static Object current(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
