package com.mobile.freewifi.receiver;

import android.content.BroadcastReceiver;

/**
 * Base class for different {@link BroadcastReceiver}.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
}
