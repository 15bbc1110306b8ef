package com.mobile.freewifi.config;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.mobile.freewifi.R;
import com.mobile.freewifi.dialog.SharePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The server's share settings reach what the user shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareConfigHandlerTest {
    @Test
    public void serverTitleAndUrl_areShared() {
        JsonObject config = new JsonObject();
        config.addProperty("share_title", "Join free Wi-Fi");
        config.addProperty("share_url", "http://get.example/app?id=7");
        ShareConfigHandler.getInstance().handleShareConfig(config);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopupWindow.showPopup(activity, activity.getWindow().getDecorView());
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_more).performClick();
        Intent send = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("Join free Wi-Fi  http://get.example/app?id=7", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
