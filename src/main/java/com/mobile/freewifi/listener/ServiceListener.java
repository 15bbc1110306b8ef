/*
 * Mirrors the connect and disconnect callbacks of an Android service connection.
 */
package com.mobile.freewifi.listener;

import android.content.ComponentName;
import android.os.IBinder;

public interface ServiceListener {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
