/*
 * Handles taps on the app's Wi-Fi notifications and picks a branch by intent action: connect now,
 * disconnected, or turn on Wi-Fi. Each branch opens SplashActivity when a cached force-update flag
 * is set, and MainActivity with the intent's extras otherwise. It then clears all notifications,
 * collapses the status bar and reports a "notice" click event whose action names the branch. The
 * disconnected branch also asks WifiConnectionManager to recheck the connection, and the turn-on
 * branch enables Wi-Fi. Any other action does nothing.
 */
package com.mobile.freewifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.activity.SplashActivity;
import com.mobile.freewifi.core.WifiConnectionManager;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.notification.WifiNotifier;
import com.mobile.freewifi.util.AppUpdateHelper;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A call without a context or an intent is dropped, because every branch needs both.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("cct.intent.action.notification.connectnow".equals(action)) {
            // When a force update is pending, the splash screen opens instead of the main screen,
            // and the notification's extras are not passed on.
            if (AppUpdateHelper.isCachedForceUpdate()) {
                SplashActivity.start(context);
            } else {
                MainActivity.start(context, intent.getExtras());
            }
            WifiNotifier.cancelAll(context);
            WifiNotifier.collapseStatusBar(context);
            WaReporter.report("forced", WaEventBuilder.create()
                    .category("notice")
                    .put("subm", "click")
                    .action("connect"), new String[0]);

        } else if ("cct.intent.action.notification.disconnected".equals(action)) {
            if (AppUpdateHelper.isCachedForceUpdate()) {
                SplashActivity.start(context);
            } else {
                MainActivity.start(context, intent.getExtras());
            }
            // This is the only branch that rechecks the connection, and it does so before the
            // click is reported and the notifications are cleared.
            WifiConnectionManager.getInstance().checkCurrentConnection();
            WaReporter.report("forced", WaEventBuilder.create()
                    .category("notice")
                    .put("subm", "click")
                    .action("disconnect"), new String[0]);

            WifiNotifier.cancelAll(context);
            WifiNotifier.collapseStatusBar(context);
        } else if ("cct.intent.action.notification.turn_on_wifi".equals(action)) {
            if (AppUpdateHelper.isCachedForceUpdate()) {
                WifiNotifier.collapseStatusBar(context);
                SplashActivity.start(context);
            } else {
                MainActivity.start(context, intent.getExtras());
                WifiNotifier.collapseStatusBar(context);
            }
            // setWifiEnabled may throw. The exception is printed, and the branch still cancels
            // notifications and reports the click.
            try {
                WifiConnector.getWifiManager().setWifiEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WifiNotifier.cancelAll(context);
            WaReporter.report("forced", WaEventBuilder.create()
                    .category("notice")
                    .put("subm", "click")
                    .action("open"), new String[0]);
        }
    }


}
