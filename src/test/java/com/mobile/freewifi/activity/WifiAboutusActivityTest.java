package com.mobile.freewifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mobile.freewifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiAboutusActivityTest {

    @Test
    public void versionShownAndTermsOpenAgreement() {
        WifiAboutusActivity activity = Robolectric.buildActivity(WifiAboutusActivity.class).setup().get();
        assertEquals(activity.getString(R.string.me_version) + "1.0.0",
                ((TextView) activity.findViewById(R.id.about_version_name)).getText().toString());
        activity.findViewById(R.id.aboutus_terms).performClick();
        assertEquals(UserAgreementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whatsAppShareWithoutWhatsAppAsksToInstallIt() {
        WifiAboutusActivity activity = Robolectric.buildActivity(WifiAboutusActivity.class).setup().get();
        activity.findViewById(R.id.share_whatapps).performClick();
        assertEquals(activity.getString(R.string.media_share_install_whatapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleBackClosesScreen() {
        WifiAboutusActivity activity = Robolectric.buildActivity(WifiAboutusActivity.class).setup().get();
        activity.findViewById(R.id.return_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
