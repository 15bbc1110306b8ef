/*
 * Application subclass that records itself as a static instance in its constructor, so the static
 * accessors can serve it as the app's Context. initCoreModules builds the core singletons,
 * services and receivers in a fixed order and schedules model loading after 5 seconds.
 * initDelayedModules tries to load the native crash library, starts location updates, and
 * schedules a 3-second batch that reports the last exit type, uploads crash logs and checks
 * configs. The API base URL is a mutable static that setApiBaseUrl can replace.
 */
package com.mobile.freewifi;

import android.content.Context;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.core.LocationProvider;
import com.mobile.freewifi.core.SecretKeyCache;
import com.mobile.freewifi.core.connection.FrequencyPasswordCache;
import com.mobile.freewifi.core.speedtest.SpeedTester;
import com.mobile.freewifi.appmanager.DownloadEventHandler;
import com.mobile.freewifi.appmanager.DownloadServiceManager;
import com.mobile.freewifi.appmanager.FontManager;
import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.receiver.ReceiverRegistry;
import com.mobile.freewifi.request.ConfigRequest;
import com.mobile.freewifi.service.AlarmService;
import com.mobile.freewifi.service.AppIntentService;
import com.mobile.freewifi.service.ServiceHelper;
import com.mobile.freewifi.service.WifiService;
import com.mobile.freewifi.stats.DownloadStats;
import com.mobile.freewifi.stats.StatsUploadConfig;
import com.mobile.freewifi.sync.SyncHelper;
import com.mobile.freewifi.util.AppInitializer;
import com.mobile.freewifi.util.LocaleUtil;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.util.StartupHelper;
import com.mobile.indiapp.common.AppContext;
import com.zalrotec.share.framework.ZalrotecShareSdk;

public class WifiApplication extends BaseApplication {

    private static final String KEY_APP_ACTIVATE_TIME = "KEY_APP_ACTIVATE_TIME";
    private static String apiBaseUrl = "http://api.hotspot-app.example";
    private boolean started;

    /**
     * Assigned in the constructor. Until the application object is constructed, getInstance and
     * getAppContext return null and getSystemServiceByName throws NullPointerException.
     */
    private static WifiApplication instance = null;

    public WifiApplication() {
        instance = this;
    }

    @Override
    protected void initCoreModules() {
        // The base class setup runs before any module here is created.
        super.initCoreModules();

        AppInitializer.init();
        // The first getInstance runs the CrashManager constructor here: CrashApi creation,
        // first-launch detection and header info. The native crash library itself is loaded later,
        // in initDelayedModules.
        CrashManager.getInstance();
        SecureCryptoManager.getInstance();
        ServiceHelper.getInstance();

        com.wa.base.wa.a.a.a(this, new StatsUploadConfig());
        DownloadStats.reportAppStart();

        WifiService.start(this);
        FontManager.getInstance().applyFont();

        // Model loading waits 5 seconds after core init instead of running during startup.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SecretKeyCache.getInstance().loadModels();
            }
        }, 5 * 1000);

        ReceiverRegistry.getInstance().registerReceivers();

        // The activation time is written only when the stored value is 0 or less. Later launches
        // keep the first timestamp.
        long activateTime = PrefsUtil.getLong(this, KEY_APP_ACTIVATE_TIME);
        if (activateTime <= 0) {
            PrefsUtil.putLong(this, KEY_APP_ACTIVATE_TIME, System.currentTimeMillis());
        }

        DownloadServiceManager.getInstance().bindDownloadService();
        DownloadEventHandler.getInstance();

        AlarmService.startAction(this, "cct.intent.action.alarm.INIT");
        // 初始化分享 SDK
        ZalrotecShareSdk.sdkInitialize(this);

        AppContext.init(this, true);
        LocaleUtil.applyStoredLocale();
        AppIntentService.startScan(getAppContext());
    }

    @Override
    protected void initDelayedModules() {
        // This comes before the deferred batch, which reads the last exit type and uploads crash
        // logs 3 seconds later.
        CrashManager.getInstance().initCrashSo();

        LocationProvider.getInstance().startUpdates();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                FrequencyPasswordCache.getInstance().requestPasswords();
                SpeedTester.getInstance().requestTargets();
                StartupHelper.handleStartup(WifiApplication.getAppContext());

                int exitType = CrashManager.getInstance().getLastExitType();
                // Exit type 1 is skipped; that is also the value getLastExitType returns when
                // crash reporting is disabled.
                if (exitType != 1) {
                    DownloadStats.reportExitType(exitType);
                }

                // Crash logs are uploaded only after the last exit type has been read, inside the
                // same deferred batch.
                CrashManager.getInstance().uploadCrashLogs();
                CrashManager.getInstance().reportCrashStats(false);

                SyncHelper.setupSync(instance);

                ConfigRequest.checkConfigs();
            }
        }, 3 * 1000);
    }


    public static WifiApplication getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, typed as Context for callers that only need a
     * context.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static Object getSystemServiceByName(String serviceName) {
        return instance.getSystemService(serviceName);
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public static String getApiBaseUrl() {
        // Every request reads the base URL through this getter, so a call to setApiBaseUrl affects
        // all later reads.
        return apiBaseUrl;
    }

    /**
     * Points the app's requests at another server, e.g. the local stand-in of the tests and the
     * start command.
     */
    public static void setApiBaseUrl(String url) {
        apiBaseUrl = url;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
