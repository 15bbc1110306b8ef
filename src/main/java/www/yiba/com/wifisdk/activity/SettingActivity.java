/*
 * Shows a settings fragment supplied by ObjectUtils on a screen with translucent status and
 * navigation bars, and turns the back key into a return to YIbaWifiActivity.
 */
package www.yiba.com.wifisdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import www.yiba.com.wifisdk.R.ResourceId;
import www.yiba.com.wifisdk.R.ResourceLayout;
import www.yiba.com.wifisdk.utils.ObjectUtils;

/**
 * WIFI设置Activity
 */

public class SettingActivity extends FragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(ResourceLayout.yiba_activity_setting);

        // If getting, casting or adding the fragment throws, the activity finishes itself instead
        // of staying open with an empty container.
        try {
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            transaction.add(ResourceId.yiba_activity_setting, (Fragment) ObjectUtils.getWifiSettingFragment(SettingActivity
                    .this));
            transaction.commit();
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts a fresh YIbaWifiActivity and finishes this screen, and it returns false
        // without reaching the superclass handler for this key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(SettingActivity.this,YIbaWifiActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
