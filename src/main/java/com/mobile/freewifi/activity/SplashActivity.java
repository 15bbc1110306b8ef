/*
 * Launch screen that shows a SplashFragment in its container.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.SplashFragment;
import com.mobile.freewifi.util.IntentUtils;

public class SplashActivity extends BaseActivity {
    public static void start(final Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SplashActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity from the existing task, so
            // the splash becomes the task's only activity; the intent is sent through IntentUtils.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startIntent(context, intent);
        }
    }

    /**
     * Builds the same intent as start without launching it, for callers that launch it themselves;
     * there is no null check here.
     */
    public static Intent getStartIntent(final Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SplashFragment s = SplashFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.container_layout, s).commit();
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
