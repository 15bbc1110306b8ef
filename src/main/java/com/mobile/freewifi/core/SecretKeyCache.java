package com.mobile.freewifi.core;

import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.database.DaoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored access points with their keys (AccessPointDao), in memory by BSSID.
 */
public class SecretKeyCache {
    private static SecretKeyCache instance;
    private final Map<String, AccessPointModel> models = new HashMap<>();

    public static synchronized SecretKeyCache getInstance() {
        if (instance == null) {
            instance = new SecretKeyCache();
        }
        return instance;
    }

    public void loadModels() {
        List<AccessPointModel> all = DaoProvider.getAccessPointDao().getAll();
        synchronized (models) {
            for (AccessPointModel model : all) {
                models.put(model.getBSSID(), model);
            }
        }
    }

    /** The stored model of this BSSID, or null. */
    public AccessPointModel get(String bssid) {
        synchronized (models) {
            return models.get(bssid);
        }
    }

    /** Keeps the model's keys here and in the database. */
    public void save(AccessPointModel model) {
        synchronized (models) {
            models.put(model.getBSSID(), model);
        }
        DaoProvider.getAccessPointDao().save(model);
    }
}
