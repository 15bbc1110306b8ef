/*
 * Shows an EvaluateDialog over a plain Robolectric activity and taps its rate button twice over,
 * once with an activity registered for market VIEW intents and once with none. With a handler
 * present, the dialog starts a market details intent and opens no popup. Without one, it opens a
 * PopupWindow instead. In both cases the dialog closes.
 */
package com.mobile.freewifi.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RelativeLayout;

import com.mobile.freewifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt: the store page, or the share popup where there is no store. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateDialogTest {
    private Activity activity;
    private EvaluateDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        dialog = new EvaluateDialog(activity, 0, parent);
        dialog.show();
    }

    @Test
    public void rate_opensTheStorePage() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Registering the component with this filter makes the package manager resolve market VIEW
        // intents to it, which is what sends the dialog down the store path.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        dialog.findViewById(R.id.evaluate_btn_layout).performClick();

        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.infreewifi.cct", open.getDataString());
        // A null here means no popup was shown.
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateWithoutStore_showsTheSharePopup() {
        // No activity is registered in this test, so nothing resolves the market intent and the
        // popup path runs.
        dialog.findViewById(R.id.evaluate_btn_layout).performClick();
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(dialog.isShowing());
    }
}
