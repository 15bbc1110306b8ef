/*
 * Receiver whose onReceive is empty, so every broadcast it gets has no effect.
 */
package com.mobile.freewifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelfReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
