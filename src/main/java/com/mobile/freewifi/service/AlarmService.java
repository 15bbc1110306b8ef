package com.mobile.freewifi.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Sets the app's alarms. INIT (sent at the app's start) sets the repeating alarm that restarts
 * WifiService for its background scan.
 */
public class AlarmService extends IntentService {

    public static final String ACTION_INIT = "cct.intent.action.alarm.INIT";

    public AlarmService() {
        super("AlarmService");
    }

    public static void startAction(Context context, String action) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_INIT.equals(intent.getAction())) {
            PendingIntent scan = PendingIntent.getService(this, 0, new Intent(this, WifiService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                    AlarmManager.INTERVAL_HALF_HOUR, scan);
        }
    }
}
