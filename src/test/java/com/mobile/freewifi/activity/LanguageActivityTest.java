/*
 * Checks LanguageActivity by tapping its rows. Changing the language must switch the default and
 * app locale, store an mcc and restart MainActivity, and choosing the current language must start
 * nothing.
 */
package com.mobile.freewifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mobile.freewifi.R;
import com.mobile.freewifi.util.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    /**
     * Captured per test, since JUnit builds a new instance for each one, so restoreLocale undoes
     * the Locale.setDefault the activity makes.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    /**
     * Clicks the row and checks the OK result and finishing. It then runs the main looper for 500
     * ms so any start posted with a delay has run, and returns the started intent or null.
     */
    private Intent choose(int id, LanguageActivity activity) {
        activity.findViewById(id).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void choosingRussianChangesLocaleAndRestartsMain() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Intent restart = choose(R.id.ru, activity);
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        assertEquals(250, PrefsUtil.getInt(activity, "mcc"));
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void choosingCurrentLanguageChangesNothing() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // A null intent shows that choosing English, the current language, restarted nothing.
        assertNull(choose(R.id.en, activity));
        assertEquals("en", Locale.getDefault().getLanguage());
    }
}
