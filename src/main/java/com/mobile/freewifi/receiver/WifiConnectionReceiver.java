/*
 * Follows Wi-Fi network state and posts connect and disconnect events for the current access
 * point, then shows a notification from a reachability check. onReceive passes only Wi-Fi
 * NetworkInfo to handleNetworkInfo. On CONNECTED it drops repeats within 3.5 seconds, starts
 * NetworkChecker detection, posts ConnectedAccessPoint, records it in postedNodes and registers
 * itself as NetworkChecker's callback. onStateChanged later shows a connected or unreachable
 * notification and reports which one. On DISCONNECTED, postedNodes limits posting to once after
 * each connect, or once at the start when nothing has been posted yet.
 */
package com.mobile.freewifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.core.connection.AccessPointNode;
import com.mobile.freewifi.core.connection.ConnectedAccessPoint;
import com.mobile.freewifi.core.connection.DisconnectedAccessPoint;
import com.mobile.freewifi.core.network.NetworkChecker;
import com.mobile.freewifi.core.network.ReachabilityListener;
import com.mobile.freewifi.core.network.ReachabilityState;
import com.mobile.freewifi.notification.WifiNotifier;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.WifiUtils;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class WifiConnectionReceiver extends BroadcastReceiver implements ReachabilityListener {
    public static final String TAG = WifiConnectionReceiver.class.getSimpleName();

    /**
     * Nodes are only ever added in this class. Only the last one is read, to decide whether a
     * DISCONNECTED broadcast should post.
     */
    private LinkedList<AccessPointNode> postedNodes;
    /**
     * Wall-clock time of the last CONNECTED that passed the 3.5-second check. It starts at 0, so
     * the first CONNECTED always passes. It is set before the access-point lookup, so a CONNECTED
     * whose SSID is not found still restarts the window.
     */
    private long lastConnectTime;

    public WifiConnectionReceiver() {
        super();

        postedNodes = new LinkedList<>();
    }

    /**
     * Network-state and connectivity broadcasts both arrive here, and onReceive handles them the
     * same way.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // This key is the same string as ConnectivityManager's EXTRA_NETWORK_INFO, so one lookup
        // serves both actions.
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info == null) {
            return;
        }

        // The action check repeats the filter. Networks that are not Wi-Fi, such as mobile data,
        // are dropped here.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                handleNetworkInfo(info);
            }
        }
        Logger.logInfoTag("action:" + intent.getAction());
    }

    /**
     * Posts a ConnectedAccessPoint on CONNECTED and a DisconnectedAccessPoint on DISCONNECTED. Other
     * detailed states are ignored.
     */
    private void handleNetworkInfo(NetworkInfo info) {
        WifiManager wifiManager = WifiConnector.getWifiManager();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }

        String stripName = WifiUtils.stripQuotes(wifiInfo.getSSID());
        DetailedState state = info.getDetailedState();
        Logger.logFormatted(TAG, "State:%s, SSID:%s", state, stripName);

        if (state == DetailedState.CONNECTED) {

            if (!WifiUtils.isValidSsid(stripName)) {
                return;
            }

            // Ignore CONNECTED broadcasts that repeat within 3.5 seconds
            long now = System.currentTimeMillis();
            // Example: a CONNECTED at 10000 ms sets lastConnectTime. One at 12000 ms gives 2000,
            // below 3500, and is dropped. One at 14000 ms gives 4000 and is handled.
            if (now - lastConnectTime < 3500L) {
                Logger.logInfoTag("too much frequently");
                return;
            }
            // The clock is read again rather than reusing now, so the stored time can be a few
            // milliseconds later than the one just compared.
            lastConnectTime = System.currentTimeMillis();

            WifiScanManager manager = WifiScanManager.getInstance();
            AccessPointModel accessPoint = manager.findAccessPoint(stripName);
            if (accessPoint == null) {
                return;
            }

            // Detection is started here, and the receiver registers below for its result, which
            // arrives in onStateChanged.
            NetworkChecker.getInstance().detect();
            EventBus.getDefault().post(new ConnectedAccessPoint(accessPoint));
            Logger.logInfoTag("post InnerConnected");

            // The node stored here is a different instance from the one posted. Later code reads
            // only its type and its model.
            postedNodes.add(new ConnectedAccessPoint(accessPoint));
            Logger.logInfoTag("has registerAndNotifyOnce");
            NetworkChecker.getInstance().registerCallback(this);
        } else if (state == DetailedState.DISCONNECTED) {

            // With no history, the access point is found from the SSID that WifiInfo still
            // reports. If that lookup fails, nothing is posted or recorded, so a later
            // DISCONNECTED tries again.
            if (postedNodes.isEmpty()) {
                if (!WifiUtils.isValidSsid(stripName)) {
                    return;
                }

                WifiScanManager manager = WifiScanManager.getInstance();
                AccessPointModel accessPoint = manager.findAccessPoint(stripName);
                if (accessPoint == null) {
                    return;
                }

                // In both disconnect paths, checkLocalNetwork runs before the event is posted.
                NetworkChecker.getInstance().checkLocalNetwork();
                EventBus.getDefault().post(new DisconnectedAccessPoint(accessPoint));
                postedNodes.add(new DisconnectedAccessPoint(accessPoint));
                Logger.logInfoTag("post InnerDisconnected");
            } else {
                // The model comes from the last posted node, not from WifiInfo. The disconnect is
                // therefore reported for the previously connected access point even if WifiInfo no
                // longer names it, and this path does not validate the SSID.
                AccessPointNode lastNode = postedNodes.getLast();
                AccessPointModel accessPoint = lastNode.getModel();

                // A DisconnectedAccessPoint is only posted after a ConnectedAccessPoint. If the last node
                // is already a DisconnectedAccessPoint, repeated DISCONNECTED broadcasts post nothing.
                if (lastNode instanceof ConnectedAccessPoint) {
                    NetworkChecker.getInstance().checkLocalNetwork();
                    postedNodes.add(new DisconnectedAccessPoint(accessPoint));
                    EventBus.getDefault().post(new DisconnectedAccessPoint(accessPoint));
                    Logger.logInfoTag("post InnerDisconnected");
                }
            }
        }
    }

    // Called with the result of the reachability check of the current network
    @Override
    public void onStateChanged(final ReachabilityState state) {
        // The access point is looked up again from the current connection, so the notification
        // names whichever network the device is on when the result arrives.
        WifiInfo wifiInfo = WifiConnector.getWifiManager().getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }

        String stripName = WifiUtils.stripQuotes(wifiInfo.getSSID());
        WifiScanManager manager = WifiScanManager.getInstance();
        AccessPointModel accessPoint = manager.findAccessPoint(stripName);
        if (accessPoint == null) {
            Logger.logWarnTag("onCallback accessPoint is null! ");
            return;
        }

        // If the model's SSID does not match WifiUtils.getCurrentSsid, nothing is shown or
        // reported. TextUtils.equals treats two nulls as equal.
        String currentSsid = WifiUtils.getCurrentSsid();
        if (TextUtils.equals(accessPoint.SSID, currentSsid)) {
            // Every state other than REACHABLE gets the unreachable notification, which also
            // receives the state.
            if (state == ReachabilityState.REACHABLE) {
                Logger.logInfoTag("verifyConnection #reachable ssid:" + currentSsid);
                WifiNotifier.showConnectedNotification(WifiApplication.getAppContext(), accessPoint);
                WaReporter.report("forced", WaEventBuilder.create()
                                .category("notice")
                                .put("subm", "show")
                                .action("reachable")
                        , new String[0]);
            } else {
                WifiNotifier.showUnreachableNotification(WifiApplication.getAppContext(), accessPoint, state);
                WaReporter.report("forced", WaEventBuilder.create()
                                .category("notice")
                                .put("subm", "show")
                                .action("unreachable")
                        , new String[0]);
            }
        }
    }
}
