package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.BaseFragment;
import com.mobile.freewifi.fragment.SpeedTestFragment;
import com.wa.base.wa.b_2;
import com.wa.base.wa.c_2;

/**
 * Hosts a new SpeedTestFragment in container_layout of default_layout.
 */
public class WifiSpeedActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, WifiSpeedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_layout);
        BaseFragment speedFragment = SpeedTestFragment.create();
        getSupportFragmentManager()
                .a()
                .a(R.id.container_layout, speedFragment)
                .a();

        trackNoticeClick();
    }

    /**
     * The click is tracked under "detection" only when the activity was launched with the boolean
     * extra "notice" set to true.
     */
    private void trackNoticeClick() {
        if (getIntent().getBooleanExtra("notice", false)) {
            c_2.a("forced",b_2.a()
              .a("notice").a("subm", "click").b("detection"), new String[0]);
        }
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
