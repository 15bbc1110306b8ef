/*
 * Prepares each Robolectric test's application in order. It points the app's URLs at a server on
 * this machine and clears static state by reflection. It then sets shadows for network, storage
 * and service binding, and finally runs WifiApplication's own onCreate.
 */
package com.mobile.freewifi;

import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.mobile.freewifi.core.WifiConnectionManager;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.database.DatabaseHelper;
import com.mobile.freewifi.download.DownloadService;
import com.mobile.freewifi.receiver.ReceiverRegistry;
import com.mobile.freewifi.util.WifiUtils;
import com.mobile.freewifi.request.ConnectionUrl;
import com.mobile.freewifi.server.AppServerStandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app on a device on Wi-Fi with storage mounted and the user agent its runtime sets, where
 * binding the download service connects it, with the app's server on this machine; each test
 * starts it afresh (no singletons or cached databases of the last test).
 */
public class DeviceApp extends WifiApplication {
    /** The app's server, on this machine, for every test and the start command. */
    public static AppServerStandIn server;

    @Override
    public void onCreate() {
        try {
            // The server starts once per JVM and stays in the static field; later tests reuse it
            // and only re-point the URLs.
            if (server == null) {
                server = AppServerStandIn.start();
            }
            // Both URLs are set before super.onCreate, so start-up code run there already uses the
            // local server.
            setApiBaseUrl(server.url());
            ConnectionUrl.DISCOVERY_URL = server.url() + "/helper.connect";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Nulls the static instance field of each listed class, so its next getInstance builds a
        // fresh object bound to this application; renaming a class or its field makes this lookup
        // throw.
        for (String name : new String[]{"download.core.DownloaderManager", "download.core.TaskDatabase", "download.core.TaskQueue",
                "download.manager.DownloadManager", "appmanager.DownloadEventHandler", "appmanager.DownloadServiceManager",
                "appmanager.InstalledAppManager", "appmanager.DownloadStarter", "core.WifiScanManager", "core.SecretKeyCache",
                "core.connection.FrequencyPasswordCache", "core.network.NetworkChecker"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(), "com.mobile.freewifi." + name), "instance", null);
        }
        // The old WifiConnectionManager is unregistered from the default EventBus before it is
        // dropped; otherwise it would keep receiving events alongside the new one.
        Object connections = ReflectionHelpers.getStaticField(WifiConnectionManager.class, "instance");
        if (connections != null) {
            EventBus.getDefault().unregister(connections);
            ReflectionHelpers.setStaticField(WifiConnectionManager.class, "instance", null);
        }
        // Static fields holding a WifiManager and an application context are pointed at this
        // application, replacing the previous test's.
        ReflectionHelpers.setStaticField(WifiUtils.class, "wifiManager", getSystemService(WIFI_SERVICE));
        ReflectionHelpers.setStaticField(ReceiverRegistry.class, "appContext", this);
        // Nulling the DAO fields and clearing DatabaseHelper's instances and FileProvider's path
        // cache makes them open again against this test's application.
        for (String dao : new String[]{"accessPointDao", "sharedApDao", "selfUpdateDao", "supplementaryDao", "extraDao"}) {
            ReflectionHelpers.setStaticField(DaoProvider.class, dao, null);
        }
        ReflectionHelpers.setStaticField(DaoProvider.class, "context", this);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DatabaseHelper.class, "instances")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // Mounted storage and a connected Wi-Fi network let storage and connectivity checks pass
        // as they would on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Binding DownloadService hands back the binder of a freshly built service, so the bind
        // connects.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownloadService.class),
                Robolectric.buildService(DownloadService.class).get().onBind(null));
        // The real start-up runs last, after every reset and shadow above is in place.
        super.onCreate();
    }
}
