package com.mobile.freewifi.appmanager;

import com.mobile.freewifi.listener.CompletionListener;
import com.mobile.freewifi.listener.ListenerList;

/**
 * Tells its listeners when the list of app updates has been loaded.
 */
public class AppUpdateManager extends ListenerList<CompletionListener> {

    private static AppUpdateManager instance;

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    public void register(CompletionListener listener) {
        add(listener);
    }

    public void unregister(CompletionListener listener) {
        remove(listener);
    }

    public void notifyComplete() {
        synchronized (items) {
            for (CompletionListener item : items) {
                item.onComplete();
            }
        }
    }
}
