/*
 * Singleton that decides whether the current network reaches the internet by probing
 * ConnectionUrl.DISCOVERY_URL over HTTP. detect runs up to three probe rounds on a single-thread
 * executor, each probe on its own thread joined for at most 2000 ms, and writes the outcome into
 * the shared state field. While a run is active, the checking flag makes registerCallback queue
 * listeners; at the end the queue is drained in a task posted through WifiApplication.postDelayed,
 * the result is reported as a network event, and a REACHABLE result also posts an AccessPointPair
 * for the current SSID.
 */
package com.mobile.freewifi.core.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.core.util.NetworkUtils;
import com.mobile.freewifi.core.util.StringUtils;
import com.mobile.freewifi.event.AccessPointPair;
import com.mobile.freewifi.request.ConnectionUrl;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.WifiUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Detect network connection.
 */
public class NetworkChecker {
    private static final String TAG = NetworkChecker.class.getSimpleName();
    private static NetworkChecker instance = null;

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        if (instance == null) {
            synchronized (NetworkChecker.class) {
                if (instance == null) {
                    instance = new NetworkChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Written by the detect task and checkLocalNetwork, and read by posted listener tasks when
     * they run, so a listener sees the value current at delivery, not at registration.
     */
    private ReachabilityState state;
    private ExecutorService executor;
    /**
     * Listeners waiting for the running detection; poll removes each one as it is notified, so
     * each queued registration gets one call.
     */
    private ConcurrentLinkedQueue<ReachabilityListener> callbacks;
    /**
     * True from the moment detect claims a run until just before the drain is posted;
     * registerCallback branches on it.
     */
    private AtomicBoolean checking;

    int checkCount;

    {
        state = ReachabilityState.UNKNOWN;
        // One thread, so submitted detections run one after another.
        executor = Executors.newSingleThreadExecutor();
        callbacks = new ConcurrentLinkedQueue<>();
        checking = new AtomicBoolean(false);
        checkCount = 0;
    }

    /**
     * 本地网络未连接时将状态置为UNREACHABLE
     */
    public void checkLocalNetwork() {
        // Only lowers the state: when connected nothing changes, so an earlier UNKNOWN or
        // REACHABLE stays until detect runs.
        if (!NetworkUtils.isConnected(WifiApplication.getAppContext())) {
            state = ReachabilityState.UNREACHABLE;
        }
    }

    /**
     * Check if network is available, then notify the registered listeners.
     */
    public void detect() {
        // Test and set happen under one lock, so of two concurrent calls only one submits a run;
        // the other returns without queueing anything.
        synchronized (checking) {
            if (checking.get()) {
                Logger.logInfo(TAG, "should wait!");
                return;
            }
            checkCount = 0;
            checking.set(true);
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                CheckConfig config = new CheckConfig();
                config.urls = new ArrayList<>();
                config.urls.add(ConnectionUrl.DISCOVERY_URL);
                // config.host is never assigned, so every probe gets a null host.
                String host = config.host;
                List<String> urls = config.urls;
                // Up to three rounds, stopping at the first online result; the rounds are bounded
                // by about 3 × (2000 ms join + 600 ms sleep) = 7800 ms, since the sleep also
                // follows the third round.
                for (int i = 0; i < 3; i++) {
                    for (String url : urls) {
                        ProbeTask task = new ProbeTask(url, host);
                        Thread t = new Thread(task);
                        t.start();

                        Logger.logFormatted(TAG, "thread.join before url %s", url);
                        try {
                            // The join can time out before the probe's own timeouts end it. Its
                            // state is read anyway, and it may still be UNKNOWN.
                            t.join(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Logger.logFormatted(TAG, "thread.join after url %s, state %s", url, state);

                        state = task.getState();
                        // NEED_LOGIN counts as online, so a 200 from the discovery URL ends the
                        // retries just as REACHABLE does.
                        if (ReachabilityState.isOnline(state)) {
                            Logger.logFormatted(TAG, "结果通过，url: %s, state: %s", url, state);
                            break;
                        }
                    }
                    if (ReachabilityState.isOnline(state)) {
                        break;
                    }
                    SystemClock.sleep(600);
                }
                // UNKNOWN left by timed-out or failed probes becomes UNREACHABLE, so a finished
                // run ends with UNREACHABLE, NEED_LOGIN or REACHABLE.
                if (!ReachabilityState.isOnline(state)) {
                    state = ReachabilityState.UNREACHABLE;
                }

                Logger.logFormatted(TAG, "at the end, state is:%s", state);
                checkCount++;
                // The flag is cleared before the drain is posted, so a listener registered after
                // this is notified on its own and none is queued behind the only drain.
                checking.set(false);
                notifyCallbacks();
                // Runs on the executor thread right after the drain is posted, so reporting does
                // not wait for the listeners.
                reportState(state);
            }
        });
    }

    /**
     * Maps each of the four states to the status string sent with the network category and subm
     * manage event.
     */
    private void reportState(ReachabilityState state) {
        String status = "reachable";
        switch (state) {
            case UNKNOWN:
                status = "unknown";
                break;
            case UNREACHABLE:
                status = "unreachable";
                break;
            case NEED_LOGIN:
                status = "needLogin";
                break;
            case REACHABLE:
                status = "reachable";
                break;
        }
        com.wa.base.wa.WaReporter.report("forced",
                com.wa.base.wa.WaEventBuilder.create().category("network").put("subm", "manage").put("status", status), new String[0]);
    }

    /**
     * 可以保证至少回调一次
     *
     * @param listener the listener.
     */
    public synchronized void registerCallback(final ReachabilityListener listener) {
        // While a run is active the listener is queued once, even if registered twice; otherwise a
        // zero-delay task delivers the current state, which is UNKNOWN if detect has never run and
        // checkLocalNetwork found a connection.
        if (checking.get()) {
            Logger.logFormatted(TAG, "registerAndNotifyOnce, should wait, %s", state);
            if (!callbacks.contains(listener)) {
                callbacks.offer(listener);
            }
        } else {
            Logger.logFormatted(TAG, "registerAndNotifyOnce, no wait, %s", state);
            WifiApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged(state);
                }
            }, 0);
        }
    }


    /**
     * One HTTP probe run on its own thread; a timeout, exception or unmatched status code leaves
     * its state at UNKNOWN.
     */
    class ProbeTask implements Runnable {
        private String url;
        private String host;
        private ReachabilityState state;

        public ProbeTask(String url, String host) {
            this.url = url;
            this.host = host;
            state = ReachabilityState.UNKNOWN;
        }

        public ReachabilityState getState() {
            return state;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
                if (StringUtils.isNotBlank(host)) {
                    conn.setRequestProperty("Host", host);
                }
                // Bounded like the caller's 2000 ms join, so a hung probe does not outlive it.
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                int responseCode = conn.getResponseCode();
                Logger.logFormatted(TAG, "url:%s, host:%s, responseCode:%d", url, host, responseCode);

                // 204 means REACHABLE for any URL; 200 means NEED_LOGIN when the URL equals the
                // discovery URL ignoring case, and REACHABLE otherwise. So the discovery URL
                // answering 200 gives NEED_LOGIN, which isOnline accepts but isReachable does not.
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    state = ReachabilityState.REACHABLE;
                } else if (responseCode == HttpURLConnection.HTTP_OK
                        && url.equalsIgnoreCase(ConnectionUrl.DISCOVERY_URL)) {
                    state = ReachabilityState.NEED_LOGIN;
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    state = ReachabilityState.REACHABLE;
                }
            } catch (Exception e) {
                //ignore
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * The posted task reads state when it runs, not when it is posted, and empties the queue with
     * poll.
     */
    private void notifyCallbacks() {
        Logger.logFormatted(TAG, "notifyCallbacks, %s", state);
        WifiApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReachabilityListener listener;
                while ((listener = callbacks.poll()) != null) {
                    listener.onStateChanged(state);
                }
                // Only REACHABLE posts the event; nothing is posted for NEED_LOGIN, for an empty
                // SSID, or when WifiScanManager finds no matching access point.
                if (state != null && state == ReachabilityState.REACHABLE) {
                    String ssid = WifiUtils.getCurrentSsidOrEmpty();
                    if (!TextUtils.isEmpty(ssid)) {
                        AccessPointModel currentApModel = WifiScanManager.getInstance().findAccessPoint(ssid);
                        if (currentApModel != null) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new AccessPointPair(currentApModel, state));
                        }
                    }
                }
            }
        }, 0);
    }

    /**
     * NEED_LOGIN counts as not reachable here, unlike ReachabilityState.isOnline.
     */
    public boolean isReachable() {
        return state == ReachabilityState.REACHABLE;
    }

}
