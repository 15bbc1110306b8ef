/*
 * Hosts the speed test screen by adding a new SpeedTestFragment to the container of
 * default_layout, and reports an analytics event when the screen is launched from a notice.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.BaseFragment;
import com.mobile.freewifi.fragment.SpeedTestFragment;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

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
                .beginTransaction()
                .add(R.id.container_layout, speedFragment)
                .commit();

        trackNoticeClick();
    }

    private void trackNoticeClick() {
        // Only intents carrying the boolean extra notice set to true are reported; start never
        // sets it, so a plain launch reports nothing. The event goes out under forced with
        // category notice, subm click and action detection.
        if (getIntent().getBooleanExtra("notice", false)) {
            WaReporter.report("forced",WaEventBuilder.create()
              .category("notice").put("subm", "click").action("detection"), new String[0]);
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
