package com.mobile.freewifi.appmanager;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.listener.ListenerList;
import com.mobile.freewifi.listener.ResultListener;
import com.mobile.freewifi.util.DeviceUtil;

/**
 * 渠道号
 */
public class ChannelManager extends ListenerList<ResultListener> {

    private static ChannelManager instance = null;
    protected String channel;

    /**
     * Null until read in the constructor; may also be null if DeviceUtil returns null.
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Changes only the in-memory value; nothing is persisted and no listener is notified.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The private constructor for singleton pattern.
     */
    private ChannelManager() {
        // Read once, when the singleton is first created.
        channel = DeviceUtil.getChannel(WifiApplication.getAppContext());
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Notify listeners of a channel result.
     */
    public void notifyChannelChanged(String channelId) {
        // Listeners run synchronously on the caller's thread while the list lock is held.
        synchronized (items) {
            for (ResultListener item : items) {
                item.onResult(channelId);
            }
        }
    }

    /**
     * A refresh reaches listeners through onError(), not onResult().
     */
    public void notifyChannelRefresh() {
        synchronized (items) {
            for (ResultListener item : items) {
                item.onError();
            }
        }
    }
}
