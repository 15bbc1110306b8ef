/*
 * Owns the single CrashApi instance and acts as its client. The constructor creates CrashApi,
 * detects a first launch from marker files and adds header info. The public wrappers forward to
 * crashApi only after the isDisabled check. initCrashSo loads the native crash library when its
 * file is present. Otherwise it reuses or resumes a download task, moves a prepared file into
 * place, or sends an upgrade request; onUpgradeResult turns that request's response into a new
 * download task. The crash-stat callbacks map numeric type codes onto DownloadStats labels.
 */
package com.mobile.freewifi;

import android.content.Context;

import com.mobile.freewifi.appmanager.DownloadServiceManager;
import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.bean.upgrade.ComponentRet;
import com.mobile.freewifi.bean.upgrade.UpgRet;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.UpgradePlatformRequest;
import com.mobile.freewifi.stats.DownloadStats;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.ConfigStore;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.Logger;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.export.VersionInfo;
import com.wa.base.wa.WaStats;

import java.io.File;
import java.io.IOException;

public class CrashManager implements BaseRequestWrapper.ResponseListener, ICrashClient {

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed object. crashApi is static but is only assigned by the constructor, so it stays
     * null until the first getInstance call.
     */
    private static volatile CrashManager instance = null;
    private static CrashApi crashApi = null;
    private Context context;
    /**
     * Stored before the disabled check, so the last value is kept even when crashApi is not used.
     */
    private static boolean foreground = false;

    private CrashManager() {
        context = BaseApplication.getContext();
        // When disabled, crashApi is never created. Every public wrapper repeats this check before
        // touching it.
        if (isDisabled())
            return;

        crashApi = CrashApi.createInstance(context,
                buildCustomInfo(),
                buildVersionInfo(),
                this,
                "https://crash-upload.example:8012/upload",
                true, true, true);

        // The first-launch result has to be computed before configure, which marks a new install
        // only when it is true.
        boolean firstLaunch = checkNewInstall();
        configure(firstLaunch);
    }

    public static CrashManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (null == instance) {
            synchronized (CrashManager.class) {
                if (null == instance) {
                    instance = new CrashManager();
                }
            }
        }
        return instance;
    }

    public void notifyNewInstall() {
        if (isDisabled())
            return;

        crashApi.setNewInstall();
    }

    public void setForeground(boolean f) {
        foreground = f;
        if (isDisabled())
            return;

        crashApi.setForeground(f);
    }

    public void notifyExit() {
        if (isDisabled())
            return;

        crashApi.onExit();
    }

    public void registerThreadName(final String name) {
        if (isDisabled())
            return;

        // The name may be null, as initCrashSo passes it.
        crashApi.registerThread(17, name);
    }

    public void uploadCrashLogs() {
        if (isDisabled())
            return;

        crashApi.uploadCrashLogs();
    }

    public void reportCrashStats(boolean updateForeground) {
        if (isDisabled())
            return;

        crashApi.reportCrashStats(updateForeground);
    }

    private boolean isDisabled() {
        // This always returns false, so every guarded wrapper reaches crashApi and the constructor
        // always creates it.
        return false;
    }

    public int getLastExitType() {
        // When disabled this returns 1, the same value WifiApplication skips when reporting the
        // exit type.
        if (isDisabled())
            return 1;

        return crashApi.getLastExitType();
    }

    private static CustomInfo buildCustomInfo() {
        CustomInfo info = new CustomInfo();
        info.mCrashLogPrefix = "freeWiFiIBD";
        info.mUnexpOnlyAnr = true;
        info.mUploadUcebuCrashLog = true;
        info.mCopyCrashLogToSdcard = false;
        info.mZipLog = true;
        info.mOverrideLibcMalloc = false;
        info.mDebugCrashSDK = true;
        return info;
    }

    private static VersionInfo buildVersionInfo() {
        VersionInfo info = new VersionInfo();
        info.mVersion = ApkInstaller.getVersionName(BaseApplication.getContext());
        info.mSubVersion = "release";
        info.mBuildSeq = "170401135500";
        return info;
    }

    @Override
    public void onResponseSuccess(Object response, Object request, boolean fromCache) {
        // The response is cast to UpgRet without a check, so a listener response of any other type
        // throws ClassCastException.
        onUpgradeResult((UpgRet) response, request, fromCache);
    }

    @Override
    public void onResponseFailure(Exception exception, Object request) {
    }

    @Override
    public void onLogGenerated(File file, String type) {
        Logger.logErrorTag("CrashDataManager:onLogGenerated");
        // Generating a log only triggers a local log line and WaStats state 8; the file and type
        // are not used.
        WaStats.notifyState(8);
    }

    @Override
    public void onCrashRestarting(boolean isJavaCrash) {
        Logger.logErrorTag("onCrashRestarting, isJava: " + isJavaCrash);
    }

    @Override
    public boolean onAddCrashStats(String processName, int type, int value) {
        boolean result = true;
        if (type == 1) {
            DownloadStats.reportCrash("allCrash", value);
        } else if (type == 2) {
            DownloadStats.reportCrash("foreground", value);
        } else if (type == 3) {
            DownloadStats.reportCrash("javaFg", value);
        } else if (type == 4) {
            DownloadStats.reportCrash("javaBg", value);
        } else if (type == 7) {
            DownloadStats.reportCrash("nativeFg", value);
        } else if (type == 8) {
            DownloadStats.reportCrash("nativeBg", value);
        } else if (type == 11) {
            DownloadStats.reportCrash("unexpFg", value);
        } else if (type == 12) {
            DownloadStats.reportCrash("unexpBg", value);
        } else if (type == 10) {
            DownloadStats.reportCrash("unexpAnr", value);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public String onGetCallbackInfo(String category) {
        Logger.logErrorTag("CrashDataManager:onGetCallbackInfo");
        // Returning null means no extra callback info is supplied for any category.
        return null;
    }

    /**
     * Two markers in the app data directory decide the result. NewInstall is deleted when found,
     * so it counts once. HasStarted is created when missing, so the very first run counts.
     * Example: on a fresh data directory HasStarted is absent and the method returns true; on the
     * next launch it exists, NewInstall is absent, and the method returns false.
     */
    private static boolean checkNewInstall() {
        boolean firstLaunch = false;
        String newInstallPath = BaseApplication.getContext().getApplicationInfo().dataDir + "/NewInstall";
        File newInstallFile = new File(newInstallPath);
        if (newInstallFile.exists()) {
            newInstallFile.delete();
            firstLaunch = true;
        }

        String hasStatedPath = BaseApplication.getContext().getApplicationInfo().dataDir + "/HasStarted";
        File hasStartedFile = new File(hasStatedPath);
        if (!hasStartedFile.exists()) {
            try {
                // A creation failure is only printed, so the following launch counts as a first
                // launch again.
                hasStartedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            firstLaunch = true;
        }

        return firstLaunch;
    }

    public void configure(boolean firstLaunch) {
        // Runs right after createInstance in the constructor. It relies on crashApi being non-null
        // and has no disabled check of its own.
        crashApi.setMainProcess();
        if (firstLaunch)
            crashApi.setNewInstall();

        crashApi.addHeaderInfo("imei", ApkInstaller.getImei(BaseApplication.getContext()));
        crashApi.addHeaderInfo("country", ApkInstaller.getCountry(BaseApplication.getContext()));
        crashApi.addHeaderInfo("bid", ConfigStore.getBid());
        crashApi.addHeaderInfo("isRoot", String.valueOf(ApkInstaller.isRootDevice()));
    }

    public void initCrashSo() {
        if (isDisabled())
            return;

        String soPath = getCrashSoPath(context);
        // crashSoLoaded and the thread registration happen only when this call's load succeeded.
        if (loadCrashSoFile(soPath)) {
            crashApi.crashSoLoaded();
            registerThreadName(null);
        }
    }

    public static String getCrashSoPath(Context context) {
        return ApkInstaller.getLibDir(context) + File.separator + getCrashSoName();
    }

    public static String getCrashSoName() {
        return "libcrash_1.5.0.0.so";
    }

    /**
     * so 存在则加载；否则尝试使用已下载的文件，或发起下载/升级请求
     */
    private boolean loadCrashSoFile(String path) {
        // Returns true only when the file exists and System.load succeeds. Every download, move or
        // request path returns false, even when a nested initCrashSo has already loaded the
        // library. That nested call sends its own crashSoLoaded, so it is not sent twice.
        File crashSo = new File(path);
        if (crashSo != null && crashSo.exists()) {
            try {
                System.load(path);
                return true;
            } catch(UnsatisfiedLinkError e1) {
                e1.printStackTrace();
            }
        } else {
            // The lookup uses the same task name that buildUpgradeTask and buildTaskFromComponent
            // set, so it finds tasks added by an earlier upgrade response.
            DownloadTaskInfo taskInfo = DownloaderManager.getInstance().getDownloadTaskInfo(getCrashSoTaskName());
            if (taskInfo != null) {
                // A finished task whose saved file is gone is downloaded again. A task that is not
                // finished is resumed.
                if (taskInfo.isDownloaded()) {
                    if (FileUtils.fileExists(taskInfo.getSavePath())) {
                        // After a successful move the library file exists, so the recursive
                        // initCrashSo takes the direct-load branch and does not recurse again.
                        if (FileUtils.moveFile(taskInfo.getSavePath(), getCrashSoPath(BaseApplication.getContext()))) {
                            initCrashSo();
                        }
                    } else {
                        DownloadServiceManager.getInstance().getDownloadService().startDownload(taskInfo);
                    }
                } else {
                    DownloadServiceManager.getInstance().getDownloadService().resumeDownload(taskInfo);
                }
            } else {
                // With no task, the method tries to move the save path of a freshly built task.
                // Only if that move fails does it ask the upgrade platform; the answer arrives
                // through onResponseSuccess.
                if (FileUtils.moveFile(buildUpgradeTask().getSavePath(), getCrashSoPath(BaseApplication.getContext()))) {
                    // getInstance returns this same singleton here, so this is the same recursion
                    // as in the branch above.
                    CrashManager.getInstance().initCrashSo();
                } else {
                    UpgradePlatformRequest.createRequest(UpgradePlatformRequest.checkCrashSoUpgrade(), this).sendRequest();
                }
            }
        }

        return false;
    }

    private static String getCrashSoTaskName() {
        return "libcrash_1.5.0.0";
    }

    /**
     * The task built here is not added to the downloader; this class only reads its save path.
     */
    private DownloadTaskInfo buildUpgradeTask() {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setTaskName(getCrashSoTaskName());
        taskInfo.setUrl("http://cdn.example/u1/bbeeffbecfgbhfbhebjbcebbbbbbbcbbccbbl/e9ee71c575ea88241a2b25c15ea2bca4/libcrasharmeabiv7a_V1.5.0.0_1_Build160318104656.so");
        taskInfo.setMd5("a90cff3d15d6077f92c12631977ac419");
        taskInfo.setVersion("1.5.0.0");
        taskInfo.setFileName("libcrash");
        taskInfo.setType(9);
        taskInfo.setPriority(4);
        taskInfo.setAutoStart(true);

        return taskInfo;
    }

    /**
     * Only the URL, md5 and size come from the server component. Name, version, file name, type,
     * priority and auto-start match buildUpgradeTask, so later lookups by task name find the task.
     */
    private DownloadTaskInfo buildTaskFromComponent(ComponentRet retObj) {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setTaskName(getCrashSoTaskName());
        taskInfo.setUrl(retObj.getUrl());
        taskInfo.setMd5(retObj.getMd5());
        taskInfo.setFileSize(Long.valueOf(retObj.getSize()));
        taskInfo.setVersion("1.5.0.0");
        taskInfo.setFileName("libcrash");
        taskInfo.setType(9);
        taskInfo.setPriority(4);
        taskInfo.setAutoStart(true);
        return taskInfo;
    }

    public void onUpgradeResult(UpgRet upgrade, Object request,
                                boolean fromCache) {

        // Only responses to UpgradePlatformRequest are handled, and only the first component in
        // comp_ret is used. A null response or an empty list adds nothing.
        if (request instanceof UpgradePlatformRequest) {
            if (upgrade == null) {
                return;
            }
            if (upgrade.getComp_ret() != null && upgrade.getComp_ret().size() > 0) {
                ComponentRet retObj = upgrade.getComp_ret().get(0);
                retObj.getResp_type();
                DownloadTaskInfo taskInfo = buildTaskFromComponent(retObj);
                // Once this task finishes downloading, the next initCrashSo finds it by name and
                // moves its saved file into the lib directory.
                DownloadServiceManager.getInstance().getDownloadService().addTask(taskInfo);
            }
        }
    }

}
