/*
 * Keeps one process-wide binding to DownloadService and relays its connect and disconnect events
 * to registered ServiceListeners. bindDownloadService asks the system to bind. The
 * ServiceConnection callbacks then store the local service object, set the connected flag and pass
 * the event to every listener in the list inherited from ListenerList. getDownloadService returns
 * null until a connection for DownloadService arrives, and again after a disconnect, so callers
 * must bind first and wait for onServiceConnected before using it.
 */
package com.mobile.freewifi.appmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.download.DownloadService;
import com.mobile.freewifi.listener.ListenerList;
import com.mobile.freewifi.listener.ServiceListener;
import com.mobile.freewifi.util.Logger;

public class DownloadServiceManager extends ListenerList<ServiceListener> {


    /**
     * Created lazily by getInstance with a double-checked lock on the class object.
     */
    private static DownloadServiceManager instance = null;
    private Context context;
    private DownloadService downloadService;

    /**
     * The private constructor for singleton pattern.
     */
    private DownloadServiceManager() {
        context = BaseApplication.getContext();
    }

    /**
     * Null before the first connection and after any disconnect.
     */
    public DownloadService getDownloadService() {
        return downloadService;
    }

    public static DownloadServiceManager getInstance() {
        if (instance == null) {
            synchronized (DownloadServiceManager.class) {
                if (instance == null) {
                    instance = new DownloadServiceManager();
                }
            }
        }
        return instance;
    }

    public void bindDownloadService() {
        // BIND_AUTO_CREATE makes the system start the service if it is not already running. The
        // service object itself arrives later, in onServiceConnected.
        Intent service = new Intent(context, DownloadService.class);
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    boolean connected = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // The binder is cast to LocalBinder only when the connected component is DownloadService,
        // but listeners hear of every connection either way.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            Logger.logDebugTag("onServiceConnected");
            if (className.getClassName().equals(DownloadService.class.getName())) {
                DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;
                downloadService = binder.getService();
                connected = true;

            }

            notifyServiceConnected(className, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.logDebugTag("onServiceDisconnected");
            connected = false;
            downloadService = null;
            notifyServiceDisconnected(className);
        }

    };

    /**
     * Listeners run one after another while the items lock is held.
     */
    public void notifyServiceConnected(ComponentName className, IBinder service) {
        synchronized (items) {
            for (ServiceListener item : items) {
                item.onServiceConnected(className, service);
            }
        }
    }

    public void notifyServiceDisconnected(ComponentName className) {
        synchronized (items) {
            for (ServiceListener item : items) {
                item.onServiceDisconnected(className);
            }
        }
    }

}
