/*
 * Holds the current network type name and passes network results to ResultListeners. The name is
 * read once when the singleton is built and changes only through setNetworkType. Neither notify
 * method reads or writes it, so callers must store a change and announce it as separate steps.
 */
package com.mobile.freewifi.appmanager;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.listener.ListenerList;
import com.mobile.freewifi.listener.ResultListener;
import com.mobile.freewifi.util.DeviceUtil;

/**
 * 当前网络类型
 */
public class NetworkTypeManager extends ListenerList<ResultListener> {

    private static NetworkTypeManager instance = null;
    protected String networkType;

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Only stores the value; listeners are not told.
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * The private constructor for singleton pattern.
     */
    private NetworkTypeManager() {
        networkType = DeviceUtil.getNetworkTypeName(WifiApplication.getAppContext());
    }

    public static NetworkTypeManager getInstance() {
        if (instance == null) {
            synchronized (NetworkTypeManager.class) {
                if (instance == null) {
                    instance = new NetworkTypeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Notify listeners of a network type result.
     */
    public void notifyNetworkTypeChanged(String networkType) {
        synchronized (items) {
            for (ResultListener item : items) {
                item.onResult(networkType);
            }
        }
    }

    /**
     * Signals listeners through onError, with no value passed.
     */
    public void notifyNetworkTypeRefresh() {
        synchronized (items) {
            for (ResultListener item : items) {
                item.onError();
            }
        }
    }
}
