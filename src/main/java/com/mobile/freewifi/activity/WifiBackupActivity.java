/*
 * Screen that shows a BackupFragment and closes itself when a WifiDisabledEvent is posted on the
 * default EventBus. It subscribes in onCreate and unsubscribes in onDestroy, so events arrive for
 * the activity's whole life, including while it is in the background.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.core.connection.state.WifiDisabledEvent;
import com.mobile.freewifi.fragment.BackupFragment;
import com.mobile.freewifi.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiBackupActivity extends BaseActivity {

    public static void start(final Context context) {
        if (context != null) {
            Intent intent = new Intent(context, WifiBackupActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.default_layout);
        BaseFragment fragment = BackupFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.container_layout, fragment).commit();
        // EventBus requires a registered object to have at least one @Subscribe method;
        // handleWifiSwitch satisfies that.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; any WifiDisabledEvent (Wi-Fi switched off) closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWifiSwitch(final WifiDisabledEvent wifiSwitchOffEvent) {
        finish();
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
