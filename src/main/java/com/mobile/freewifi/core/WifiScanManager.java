package com.mobile.freewifi.core;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.util.AccessTypeComparator;
import com.mobile.freewifi.util.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The latest scan, merged with the configured networks and the known keys: each access point gets
 * its accessType (0 locked, 1 open, 2 saved, 3 shared: its key is known), strongest first per name,
 * sorted saved, shared, open, locked, then by signal.
 */
public class WifiScanManager {
    private static WifiScanManager instance;
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ScanData scanData = new ScanData(new ArrayList<AccessPointModel>());

    public interface ScanListener {
        void onChanged(Object scanData);
    }

    /** One scan's access points. */
    public static class ScanData {
        private final List<AccessPointModel> accessPoints;

        ScanData(List<AccessPointModel> accessPoints) {
            this.accessPoints = accessPoints;
        }

        public List<AccessPointModel> getAccessPoints() {
            return accessPoints;
        }

        /** Open, saved and shared access points. */
        public List<AccessPointModel> getFreeAccessPoints() {
            List<AccessPointModel> free = new ArrayList<>();
            for (AccessPointModel model : accessPoints) {
                if (model.accessType != AccessPointModel.TYPE_DEFAULT) {
                    free.add(model);
                }
            }
            return free;
        }

        /** The free access point to join first (the list's order), or null. */
        public AccessPointModel getBestFreeAccessPoint() {
            List<AccessPointModel> free = getFreeAccessPoints();
            return free.isEmpty() ? null : free.get(0);
        }
    }

    public static synchronized WifiScanManager getInstance() {
        if (instance == null) {
            instance = new WifiScanManager();
        }
        return instance;
    }

    public void addScanListener(ScanListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeScanListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public ScanData getScanData() {
        return scanData;
    }

    /** The scanned access point of this name (without quotes), or null. */
    public AccessPointModel findAccessPoint(String ssid) {
        for (AccessPointModel model : scanData.getAccessPoints()) {
            if (model.SSID.equals(ssid)) {
                return model;
            }
        }
        return null;
    }

    /** Reads the device's scan results and tells the listeners. */
    public void onScanResults() {
        WifiManager wifiManager = WifiConnector.getWifiManager();
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        Map<String, AccessPointModel> byName = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (!WifiUtils.isValidSsid(result.SSID)) {
                    continue;
                }
                AccessPointModel old = byName.get(result.SSID);
                if (old == null || WifiManager.compareSignalLevel(result.level, old.level) > 0) {
                    byName.put(result.SSID, classify(new AccessPointModel(result)));
                }
            }
        }
        List<AccessPointModel> models = new ArrayList<>(byName.values());
        Collections.sort(models, new AccessTypeComparator());
        scanData = new ScanData(models);
        notifyListeners();
    }

    private AccessPointModel classify(AccessPointModel model) {
        AccessPointModel known = SecretKeyCache.getInstance().get(model.BSSID);
        if (known != null) {
            model.secretKey = known.secretKey;
            model.historyKeys = known.historyKeys;
        }
        if (WifiUtils.isConfigured(model.SSID)) {
            model.accessType = AccessPointModel.TYPE_CONFIGURED;
        } else if (!WifiConnector.isLocked(model)) {
            model.accessType = AccessPointModel.TYPE_OPEN;
        } else if (model.secretKey != null && model.secretKey.length() > 0) {
            model.accessType = AccessPointModel.TYPE_SHARED;
        } else {
            model.accessType = AccessPointModel.TYPE_DEFAULT;
        }
        return model;
    }

    /** Stores the scanned access points (with their keys) and tells the listeners. */
    public void persistAndNotify() {
        for (AccessPointModel model : scanData.getAccessPoints()) {
            DaoProvider.getAccessPointDao().save(model);
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (ScanListener listener : listeners) {
            listener.onChanged(scanData);
        }
    }
}
