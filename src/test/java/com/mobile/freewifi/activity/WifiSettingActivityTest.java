package com.mobile.freewifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingActivityTest {

    private WifiSettingActivity start() {
        return Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
    }

    @Test
    public void switchesAreStoredAndShownAsStored() {
        WifiSettingActivity activity = start();
        int[] switches = {R.id.connect_free_switch, R.id.share_network_switch};
        String[] keys = {"auto_connect_to_free_wifi", "auto_share_new_wifi_network"};
        for (int i = 0; i < switches.length; i++) {
            View view = activity.findViewById(switches[i]);
            assertTrue(view.isSelected());
            view.performClick();
            assertFalse(PrefsUtil.getBooleanWithDefault(activity, keys[i], true));
            assertFalse(start().findViewById(switches[i]).isSelected());
        }
    }

    @Test
    public void notificationsOffClearsShownNotifications() {
        WifiSettingActivity activity = start();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(10001, new Notification());
        activity.findViewById(R.id.notification_feature_switch).performClick();
        assertFalse(PrefsUtil.getBooleanWithDefault(activity, "wifi_notification_feature", true));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void userAgreementRowOpensAgreement() {
        WifiSettingActivity activity = start();
        activity.findViewById(R.id.user_agreement_layout).performClick();
        assertEquals(UserAgreementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLanguageShowsOnLanguageRow() {
        WifiSettingActivity activity = start();
        activity.findViewById(R.id.lang_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, started.intent).setup().get();
        language.findViewById(R.id.ru).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(language).getResultCode(), null);
        assertEquals("Русский", ((TextView) activity.findViewById(R.id.cur_lang)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.lang_arrow).getVisibility());
    }
}
