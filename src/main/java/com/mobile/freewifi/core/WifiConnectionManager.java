package com.mobile.freewifi.core;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.connection.AccessPointNode;
import com.mobile.freewifi.core.connection.AuthFailedAccessPoint;
import com.mobile.freewifi.core.connection.ConnectedAccessPoint;
import com.mobile.freewifi.core.connection.FrequencyPasswordCache;
import com.mobile.freewifi.core.network.NetworkChecker;
import com.mobile.freewifi.core.util.NetworkUtils;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.event.BooleanEvent;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.WifiShareRequest;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.util.WifiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Joins access points on the device's WifiManager: an open or saved one as it is, a shared one with
 * its known key, a locked one with a typed password, or by trying the known and common passwords
 * one after another (decode). The receivers tell how an attempt ends (ConnectedAccessPoint: joined,
 * AuthFailedAccessPoint: password refused); the key that joined is kept with its history and, when
 * the password dialog's share box (else the setting) is on, shared with the server.
 */
public class WifiConnectionManager {
    /** How long one password of the decode path is given before the next is tried. */
    private static final long DECODE_STEP_MS = 10 * 1000;
    private static WifiConnectionManager instance;

    /** The access point being joined with a password, the password, whether it is shared, and the decode path's rest. */
    private AccessPointModel target;
    private String targetKey;
    private boolean targetShare;
    private Iterator<String> candidates;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextCandidate = new Runnable() {
        @Override
        public void run() {
            tryNextCandidate(true);
        }
    };

    private WifiConnectionManager() {
        EventBus.getDefault().register(this);
    }

    public static synchronized WifiConnectionManager getInstance() {
        if (instance == null) {
            instance = new WifiConnectionManager();
        }
        return instance;
    }

    /** An open or saved network, or a shared one with its known key. */
    public void connect(AccessPointModel model) {
        stopDecode();
        targetShare = shareSetting();
        if (model.accessType == AccessPointModel.TYPE_SHARED) {
            join(model, model.secretKey);
        } else {
            join(model, null);
        }
    }

    /** The access point of an earlier attempt, joined again as it is. */
    public void connectNode(AccessPointNode node) {
        connect(node.getModel());
    }

    /** A password the user typed; kept when the network takes it, and shared when share is on. */
    public void connectWithPassword(AccessPointModel model, String password, boolean share) {
        stopDecode();
        targetShare = share;
        join(model, password);
    }

    /** Tries the access point's own key, its earlier keys, then the common passwords, in turn. */
    public void connectDecode(AccessPointModel model) {
        Set<String> keys = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(model.secretKey)) {
            keys.add(model.secretKey);
        }
        if (model.historyKeys != null) {
            keys.addAll(model.historyKeys);
        }
        keys.addAll(FrequencyPasswordCache.getInstance().getPasswords());
        stopDecode();
        target = model;
        targetShare = shareSetting();
        candidates = keys.iterator();
        // after the caller has dropped the network's old configuration
        handler.post(nextCandidate);
    }

    /** Whether the decode path is trying passwords. */
    public boolean isDecoding() {
        return candidates != null;
    }

    /** Re-checks the current connection: probes it again when the device is connected. */
    public void checkCurrentConnection() {
        NetworkChecker checker = NetworkChecker.getInstance();
        checker.checkLocalNetwork();
        if (NetworkUtils.isConnected(WifiApplication.getAppContext())) {
            checker.detect();
        }
    }

    /** timedOut: the last password got no answer (or there was none yet to try). */
    private void tryNextCandidate(boolean timedOut) {
        if (candidates == null || target == null) {
            return;
        }
        if (!candidates.hasNext()) {
            stopDecode();
            if (timedOut) {
                // nothing refused the last one: tell the screen the decode is over
                EventBus.getDefault().post(new AuthFailedAccessPoint(target));
            }
            return;
        }
        join(target, candidates.next());
        handler.postDelayed(nextCandidate, DECODE_STEP_MS);
    }

    private void stopDecode() {
        handler.removeCallbacks(nextCandidate);
        candidates = null;
    }

    /** Adds (or reuses) the network's configuration with this password and joins it. */
    private boolean join(AccessPointModel model, String password) {
        WifiManager wifiManager = WifiConnector.getWifiManager();
        target = model;
        targetKey = password;
        WifiConfiguration config = WifiUtils.getConfiguration(model.SSID);
        int networkId;
        if (config != null && password == null) {
            networkId = config.networkId;
        } else {
            if (config != null) {
                wifiManager.removeNetwork(config.networkId);
            }
            networkId = wifiManager.addNetwork(buildConfiguration(model, password));
        }
        return networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
    }

    private static WifiConfiguration buildConfiguration(AccessPointModel model, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + model.SSID + "\"";
        String security = WifiConnector.getSecurity(model);
        if (password == null || "Open".equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if ("WEP".equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }

    @Subscribe
    public void onEvent(AuthFailedAccessPoint event) {
        if (candidates != null && isTarget(event.getModel())) {
            stopDecodeStep();
            tryNextCandidate(false);
        }
    }

    @Subscribe
    public void onEvent(ConnectedAccessPoint event) {
        if (!isTarget(event.getModel())) {
            return;
        }
        stopDecode();
        if (!TextUtils.isEmpty(targetKey)) {
            keepKey(event.getModel(), targetKey);
        }
        target = null;
        targetKey = null;
    }

    /** The setting "share new Wi-Fi networks", which decides for every join but the dialog's typed password. */
    private static boolean shareSetting() {
        return PrefsUtil.getBooleanWithDefault(WifiApplication.getAppContext(), "auto_share_new_wifi_network", true);
    }

    private void stopDecodeStep() {
        handler.removeCallbacks(nextCandidate);
    }

    private boolean isTarget(AccessPointModel model) {
        return target != null && model != null && TextUtils.equals(target.SSID, model.SSID);
    }

    /** The key that joined becomes the network's key; the one before goes to its history. */
    private void keepKey(final AccessPointModel model, String key) {
        if (!TextUtils.isEmpty(model.secretKey) && !key.equals(model.secretKey)) {
            List<String> history = model.historyKeys == null ? new ArrayList<String>() : new ArrayList<String>(model.historyKeys);
            history.remove(model.secretKey);
            history.add(0, model.secretKey);
            model.historyKeys = history;
        }
        model.secretKey = key;
        SecretKeyCache.getInstance().save(model);
        if (targetShare && !DaoProvider.getSharedApDao().isShared(model.SSID)) {
            WifiShareRequest.createRequest(model, key, new BaseRequestWrapper.ResponseListener<Integer>() {
                @Override
                public void onResponseSuccess(Integer code, Object tag, boolean fromCache) {
                    DaoProvider.getSharedApDao().save(model.SSID, true);
                    EventBus.getDefault().post(new BooleanEvent(false));
                }

                @Override
                public void onResponseFailure(Exception e, Object tag) {
                }
            }).sendRequest();
        }
    }
}
