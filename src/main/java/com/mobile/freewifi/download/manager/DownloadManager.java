/*
 * Fans download events out to three sets of listeners. Task creation and deletion arrive through
 * onStatusChanged and onTaskEvent, which reach only the task listeners. Start, state and progress
 * arrive through the other three methods, which reach the listener package's download listeners
 * first and then this package's. Copy-on-write lists let registration happen from any thread, even
 * during dispatch.
 */
package com.mobile.freewifi.download.manager;

import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.listener.DownloadTaskListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one place download listeners register. DownloaderManager calls the on* methods on the main
 * thread and they are passed on to every listener of the matching kind.
 */
public class DownloadManager {

    private static DownloadManager instance;

    /**
     * A loop iterates the snapshot it began with, so a listener removed during a callback may
     * still get that one event.
     */
    private final CopyOnWriteArrayList<com.mobile.freewifi.download.listener.DownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DownloadTaskListener> taskListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void register(com.mobile.freewifi.download.listener.DownloadListener listener) {
        // addIfAbsent keeps a listener that registers twice from being called twice per event.
        downloadListeners.addIfAbsent(listener);
    }

    public void unregister(com.mobile.freewifi.download.listener.DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void register(DownloadTaskListener listener) {
        taskListeners.addIfAbsent(listener);
    }

    public void unregister(DownloadTaskListener listener) {
        taskListeners.remove(listener);
    }

    public void addListener(DownloadListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** 1 create failed, 2 already exists, 3 created. */
    public void onStatusChanged(DownloadTaskInfo info, int status) {
        for (DownloadTaskListener listener : taskListeners) {
            listener.onStatusChanged(info, status);
        }
    }

    /** 6 delete failed, 7 no such task, 8 deleted. */
    public void onTaskEvent(DownloadTaskInfo info, int event) {
        for (DownloadTaskListener listener : taskListeners) {
            listener.onTaskEvent(info, event);
        }
    }

    public void onDownloadStart(DownloadTaskInfo info) {
        for (com.mobile.freewifi.download.listener.DownloadListener listener : downloadListeners) {
            // A start is reported as onTaskChanged to one listener kind and as onTaskCreated to
            // the other.
            listener.onTaskChanged(info);
        }
        for (DownloadListener listener : listeners) {
            listener.onTaskCreated(info);
        }
    }

    public void onStateChanged(DownloadTaskInfo info, int state, int errorCode) {
        for (com.mobile.freewifi.download.listener.DownloadListener listener : downloadListeners) {
            listener.onStateChanged(info, state, errorCode);
        }
        for (DownloadListener listener : listeners) {
            listener.onTaskStateChanged(info, state, errorCode);
        }
    }

    public void onTaskProgress(DownloadTaskInfo info, int progress) {
        for (com.mobile.freewifi.download.listener.DownloadListener listener : downloadListeners) {
            listener.onProgressChanged(info, progress);
        }
        for (DownloadListener listener : listeners) {
            listener.onProgressUpdate(info, progress);
        }
    }
}
