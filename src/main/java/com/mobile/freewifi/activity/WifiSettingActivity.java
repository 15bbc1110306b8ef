/*
 * Hosts the settings screen: onCreate inflates default_layout and adds a new SettingFragment to
 * its container_layout, and start launches it from any Context.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.BaseFragment;
import com.mobile.freewifi.fragment.SettingFragment;

public class WifiSettingActivity extends BaseActivity {

    public static void start(Context context) {
        // Requires a non-null context; no extras are passed.
        Intent intent = new Intent(context, WifiSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_layout);
        BaseFragment settingFragment = SettingFragment.create();
        // A fresh fragment is added on every onCreate call.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container_layout, settingFragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
