/*
 * A sticky service that, when created, starts a worker thread, builds a ServiceHandler and
 * attaches itself to ServiceManager. Each handler message runs a native helper and stores a new
 * native notification in a static field. A start intent whose "LocalNotificationTOG" extra equals
 * that same string refreshes the stored notification. On destroy it interrupts the worker,
 * broadcasts "CommonService_onDestroy1" and detaches from ServiceManager.
 */
package www.yiba.com.wifisdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.lang.ref.WeakReference;

import www.yiba.com.wifisdk.utils.ObjectUtils;

public class CommonService extends Service {
    private Context context;
    ServiceHandler handler;
    private Thread thread = null;
    /**
     * Static, so it outlives any one service instance and holds the last notification the handler
     * built; it is null until the first message.
     */
    private static Object localNotification;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            String tmp = intent.getStringExtra("LocalNotificationTOG");
            if ("LocalNotificationTOG".equals(tmp)) {
                if (null != localNotification) {
                    ObjectUtils.updateView(this, localNotification);
                }
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which the null check above handles.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        startWorkers();
        ServiceManager.getInstance().attach(this);
    }

    private void startWorkers() {
        handler = new ServiceHandler(this);
        thread = new WorkerThread(this);
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != thread) {
            thread.interrupt();
            thread = null;
        }
        if (null != handler) {
            handler = null;
        }
        Intent tmp = new Intent("CommonService_onDestroy1");
        sendBroadcast(tmp);
        ServiceManager.getInstance().detach();
    }

    static class ServiceHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a destroyed service alive; handleMessage then
         * does nothing.
         */
        private WeakReference<CommonService> serviceRef;

        public ServiceHandler(CommonService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            CommonService service = serviceRef.get();
            if (null != service) {
                ObjectUtils.getCommonServiceUitl2(service);
                localNotification = ObjectUtils.newLocalNotification(service);
            }
        }
    }
}
