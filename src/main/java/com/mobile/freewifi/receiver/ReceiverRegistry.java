/*
 * Keeps one process-wide registry that registers four Wi-Fi receivers on the application context,
 * each with the IntentFilter its own class supplies. Each call to registerReceivers creates and
 * registers a new set of receivers and overwrites the references held in the fields.
 */
package com.mobile.freewifi.receiver;

import android.content.Context;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.core.WifiScanReceiver;

/**
 * Registers the app's Wi-Fi broadcast receivers.
 */
public class ReceiverRegistry {

    /**
     * Read once when the class is initialized. The application context must already be available
     * when this class is first loaded, or registerReceivers calls registerReceiver on null.
     */
    private static Context appContext = WifiApplication.getAppContext();
    private WifiConnectReceiver connectReceiver = null;
    private WifiScanReceiver scanReceiver = null;
    private WifiSwitchReceiver switchReceiver = null;
    private WifiConnectionReceiver connectionReceiver = null;

    public static ReceiverRegistry getInstance() {
        return ReceiverRegistry.SingletonHolder.instance;
    }

    public void registerReceivers() {
        connectReceiver = new WifiConnectReceiver();
        appContext.registerReceiver(connectReceiver, WifiConnectReceiver.getIntentFilter());

        scanReceiver = new WifiScanReceiver();
        appContext.registerReceiver(scanReceiver, WifiScanReceiver.getIntentFilter());

        switchReceiver = new WifiSwitchReceiver();
        appContext.registerReceiver(switchReceiver, WifiSwitchReceiver.getIntentFilter());

        // This receiver keeps state between broadcasts (postedNodes and lastConnectTime), so one
        // instance has to receive the whole stream.
        connectionReceiver = new WifiConnectionReceiver();
        appContext.registerReceiver(connectionReceiver, WifiConnectionReceiver.getIntentFilter());
    }

    /**
     * The holder class is initialized only when getInstance first touches it, and JVM class
     * initialization builds the instance exactly once.
     */
    static class SingletonHolder {
        static ReceiverRegistry instance = new ReceiverRegistry();
    }
}
