/*
 * Keeps two in-memory caches, download tasks keyed by unique id and each task's list of ThreadInfo
 * records, and mirrors every change to TaskDatabase through one serial executor. Listeners in
 * DownloadManager are told of each change on the main thread. Tasks are created, queued through
 * TaskQueue, stopped, resumed and deleted here. When a task reaches state 4, the temp file is
 * moved into place and either merged as an incremental package or checked by MD5, ending in state
 * 5 or 6. The single instance loads both caches from the database when it is first built.
 */
package com.mobile.freewifi.download.core;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lib.common.tool.PPIncrementalUpdate;
import com.mobile.freewifi.R;
import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.bean.AppUpdateBean;
import com.mobile.freewifi.download.DownloadPaths;
import com.mobile.freewifi.download.manager.DownloadManager;
import com.mobile.freewifi.stats.DownloadStats;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.FileHashUtils;
import com.mobile.freewifi.util.DeviceUtil;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 下载管理类，维护下载任务和线程信息的缓存，并同步到数据库
 */
public class DownloaderManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloaderManager instance = null;

    /**
     * Cache of every task keyed by unique id. Writers lock on the map itself, and a task is added
     * only after its database insert succeeds.
     */
    private ArrayMap<String, DownloadTaskInfo> taskInfos = new ArrayMap<>();
    /**
     * Thread records per task id. An entry is dropped when its task reaches state 4 or is deleted.
     */
    private ArrayMap<String, CopyOnWriteArrayList<ThreadInfo>> threadInfoMap = new ArrayMap<>();

    private TaskDatabase database;
    private DownloadManager notifier;
    /**
     * Every database write, and the load and reset steps, are posted to this executor in the order
     * the calls are made.
     */
    TaskQueue taskQueue;
    ThreadPools.SerialExecutor executor;

    /**
     * The three posted steps must keep this order: resetInterruptedStates walks taskInfos, which
     * is only filled once loadTaskInfos has run on the same executor.
     */
    private DownloaderManager() {
        Logger.logDebugTag("DownloaderManager()!@!@@!!@!@@!");

        database = TaskDatabase.getInstance();
        notifier = DownloadManager.getInstance();
        taskQueue = TaskQueue.getInstance();
        executor = new ThreadPools.SerialExecutor();

        loadTaskInfos();
        loadThreadInfos();
        resetInterruptedStates();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check stops two threads that both saw null from building two managers.
     */
    public static DownloaderManager getInstance() {
        if (instance == null) {
            synchronized (DownloaderManager.class) {
                if (instance == null) {
                    instance = new DownloaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live cache, not a copy. A caller that iterates it should lock on it, as this
     * class does.
     */
    public ArrayMap<String, DownloadTaskInfo> getTaskInfos() {
        return taskInfos;
    }

    /**
     * Builds a new map holding only tasks that are not in state 7 and are not app tasks. For
     * example, three tasks in states 0, 7 and 3, where the third is an app task, yield only the
     * first.
     */
    public ArrayMap<String, DownloadTaskInfo> getActiveTaskInfos() {
        ArrayMap<String, DownloadTaskInfo> activeTaskInfos = new ArrayMap<>();
        synchronized (taskInfos) {
            for (String id : taskInfos.keySet()) {
                DownloadTaskInfo taskInfo = taskInfos.get(id);
                // 状态 7 为已删除
                if (taskInfo != null && taskInfo.getState() != 7 && !taskInfo.isAppTask()) {
                    activeTaskInfos.put(id, taskInfo);
                }
            }
        }
        return activeTaskInfos;
    }

    /**
     * The cache is cleared before loading, so a null result from the database leaves it empty
     * rather than stale.
     */
    public void loadTaskInfos() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (taskInfos) {
                    taskInfos.clear();
                    ArrayMap<String, DownloadTaskInfo> map = database.loadAllTasks();
                    if (map != null) {
                        // The cast picks the SimpleArrayMap overload of putAll. ArrayMap is both a
                        // Map and a SimpleArrayMap, so the call is ambiguous without it.
                        taskInfos.putAll((SimpleArrayMap<String, DownloadTaskInfo>) map);
                    }
                }
            }
        });
    }

    /**
     * Runs after both loads on the executor, so the cache is already filled when this walks it.
     */
    public void resetInterruptedStates() {
        Logger.logDebugTag("modifiedDownloadTaskInfoState");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                int size = taskInfos.size();
                for (int i = 0; i < size; i++) {
                    DownloadTaskInfo taskInfo = taskInfos.valueAt(i);

                    // The state is read once before any update, so both checks below test the
                    // state the task was loaded with. Example: a task loaded in state 2 with 1000
                    // of 1000 bytes is first set to 6 with error 13, then to 4, which reruns the
                    // completion steps.
                    int state = taskInfo.getState();
                    if (state == 1 || state == 2) {
                        updateTaskState(taskInfo, 6, 13);
                    }

                    // 已下载完整但未完成校验的任务重新走完成流程
                    if (taskInfo.getDownloadedSize() == taskInfo.getFileSize() && taskInfo.getFileSize() != 0 && state != 5) {
                        updateTaskState(taskInfo, 4, 0);
                    }
                }
            }
        });
    }

    /**
     * Same clear-then-load pattern as loadTaskInfos, for the thread records.
     */
    public void loadThreadInfos() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (threadInfoMap) {
                    threadInfoMap.clear();
                    ArrayMap<String, CopyOnWriteArrayList<ThreadInfo>> map = database.loadAllThreads();
                    if (map != null) {
                        threadInfoMap.putAll((SimpleArrayMap<String, CopyOnWriteArrayList<ThreadInfo>>) map);
                    }
                }
            }
        });
    }

    /**
     * All work runs on the executor. Each outcome is reported through notifyTaskState: 1 for a
     * failure, 2 when the id already exists, 3 when the task was created.
     */
    public void createDownloadTask(final DownloadTaskInfo taskInfo) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("Downloader", "createDownloadTask");

                // A null task is only logged; no notification is sent because there is no task to
                // report on.
                if (taskInfo == null) {
                    Logger.logError("Downloader", "downloadTaskInfo is null");
                    return;
                } else if (TextUtils.isEmpty(taskInfo.getDownloadUrl())) {
                    notifyTaskState(taskInfo, 1);
                    Logger.logError("Downloader", "downloadUrl is null");
                    return;
                }

                DownloadTaskInfo downloadTaskInfo = getDownloadTaskInfo(taskInfo.getUniqueId());
                if (downloadTaskInfo != null) {
                    // An existing task whose app-task flag differs and that is not cancelled is
                    // replaced. Its delete is posted without recreate, then this create is posted
                    // again, so the delete runs first on the same executor.
                    if (taskInfo.isAppTask() != downloadTaskInfo.isAppTask() && !downloadTaskInfo.isCancelled()) {
                        deleteDownloadTask(downloadTaskInfo, true, false);
                        createDownloadTask(taskInfo);
                    } else {
                        notifyTaskState(downloadTaskInfo, 2);
                        Logger.logError("Downloader", taskInfo.getName() + " is exist");
                        return;
                    }
                } else {
                    // This code runs on the executor, so the toast is posted to the main thread.
                    if (!FileUtils.isSdCardMounted()) {
                        BaseApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BaseApplication.getContext(), R.string.download_no_sdcard, Toast.LENGTH_SHORT).show();
                            }
                        });
                        notifyTaskState(taskInfo, 1);
                        return;
                    }

                    // Both paths are set before the temp file is created, since createFile uses
                    // the temp path just assigned.
                    taskInfo.setFilePath(DownloadPaths.getFilePath(taskInfo));
                    taskInfo.setTempFilePath(DownloadPaths.getTempFilePath(taskInfo));
                    FileUtils.createFile(taskInfo.getTempPath());

                    // Sizes and flags are reset so a reused task object starts clean. This matters
                    // when deleteTask passes the same info back in with its old progress.
                    taskInfo.setStartTime(System.currentTimeMillis());
                    taskInfo.setFileSize(0);
                    taskInfo.setDownloadedSize(0);
                    taskInfo.setBpSupport(false);
                    // The merge type chosen here decides the post-download branch in
                    // updateTaskState: 1 merges, while 0 and 9 check the MD5.
                    taskInfo.setMergeType(ApkInstaller.getInstallMode(BaseApplication.getContext()));

                    taskInfo.setState(0);
                    taskInfo.setErrorCode(0);

                    // As with every database call here, 0 means success. The task enters the cache
                    // and the queue only after it is stored.
                    if (database.insertTask(taskInfo) == 0) {
                        synchronized (taskInfos) {
                            taskInfos.put(taskInfo.getUniqueId(), taskInfo);
                        }
                        notifyTaskState(taskInfo, 3);
                        Logger.logDebug("Downloader", taskInfo.getName() + " is newBuilder successful");
                        enqueueDownloadTask(taskInfo);
                    } else {
                        notifyTaskState(taskInfo, 1);
                        Logger.logError("Downloader", taskInfo.getName() + " is newBuilder fail");
                    }
                }
            }
        });
    }

    /**
     * Deletes the task together with its file flag, then recreates it from the same info, so the
     * download starts over.
     */
    public void deleteTask(DownloadTaskInfo info) {
        deleteDownloadTask(info, true, true);
    }

    /**
     * An unknown id gives a null task, which deleteDownloadTask reports as event 7.
     */
    public void deleteDownloadTaskById(String id, boolean deleteFile) {
        deleteDownloadTask(getDownloadTaskInfo(id), deleteFile, false);
    }

    /**
     * Reports event 8 on success, 6 when the database delete fails, and 7 when the task is null.
     */
    public void deleteDownloadTask(final DownloadTaskInfo taskInfo, final boolean deleteFile, final boolean recreate) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (taskInfo != null) {
                    Logger.logDebug("Downloader", "deleteDownloadTask:" + taskInfo.getName() + " state:" + taskInfo.getState());

                    if (taskInfo.isRunning()) {
                        // The lookup by id still finds the task, because it is removed from the
                        // cache only further down.
                        stopDownloadTaskById(taskInfo.getUniqueId(), true);
                    }
                    // State 7 is set before removal so a merge running on the thread pool sees it
                    // and discards its result.
                    updateTaskState(taskInfo, 7, 0);

                    if (database.deleteTask(taskInfo.getUniqueId()) == 0) {

                        synchronized (taskInfos) {
                            taskInfos.remove(taskInfo.getUniqueId());
                        }
                        // Only records the flag on the task; no file is removed in this method.
                        taskInfo.setDeleteFile(deleteFile);
                        if (database.deleteThreadsByTaskId(taskInfo.getUniqueId()) == 0) {
                            synchronized (threadInfoMap) {
                                threadInfoMap.remove(taskInfo.getUniqueId());
                            }
                        }
                        Logger.logDebugTag("DownloadTaskChangeTag.DELETE_DTASK_SUCCESS");
                        notifyTaskEvent(taskInfo, 8);

                    } else {
                        Logger.logDebugTag("DownloadTaskChangeTag.DELETE_DTASK_FAILED");
                        notifyTaskEvent(taskInfo, 6);
                    }

                    // Recreation happens whether or not the database delete succeeded.
                    if (recreate) {
                        createDownloadTask(taskInfo);
                    }
                } else {
                    Logger.logDebugTag("DownloadTaskChangeTag.DELETE_DTASK_NOT_EXIST");
                    notifyTaskEvent(null, 7);
                }
            }
        });
    }

    /**
     * Reads under the map's lock. Returns null when the id is not cached.
     */
    public DownloadTaskInfo getDownloadTaskInfo(String id) {
        synchronized (taskInfos) {
            return taskInfos != null ? taskInfos.get(id) : database.loadTask(id);
        }
    }

    /**
     * Returns the cached live list, or null when the task has no records.
     */
    public List<ThreadInfo> getThreadInfos(String taskId) {
        synchronized (threadInfoMap) {
            return threadInfoMap != null ? threadInfoMap.get(taskId) : database.loadThreads(taskId);
        }
    }

    public void stopDownloadTaskById(String id, boolean force) {
        stopDownload(getDownloadTaskInfo(id), force);
    }

    /**
     * Only states 1 and 2 are acted on; a stop request in any other state does nothing.
     */
    public void stopDownload(DownloadTaskInfo taskInfo, boolean force) {
        if (taskInfo != null) {
            Logger.logDebug("Downloader", "stop download : " + taskInfo.getName() + " state:" + taskInfo.getState());

            switch (taskInfo.getState()) {

                case 2:
                    taskQueue.cancelTask(taskInfo, force);
                    break;

                case 1:
                    // A state-1 task still waiting in the queue is removed and set to 3 directly.
                    // If it has already left the queue, it is cancelled the same way as a state-2
                    // task.
                    if (taskQueue.removeFromQueue(taskInfo)) {
                        updateTaskState(taskInfo, 3, 0);
                    } else {
                        taskQueue.cancelTask(taskInfo, force);
                    }
                    break;
            }
        }
    }

    /**
     * A task that canEnqueue rejects keeps its current state, and only a log line records the
     * refusal.
     */
    public void enqueueDownloadTask(final DownloadTaskInfo taskInfo) {
        if (taskQueue.canEnqueue(taskInfo)) {
            updateTaskState(taskInfo, 1, 0);
            taskQueue.addToQueue(taskInfo);
            Logger.logDebug("Downloader", "addDownloadTaskInfoToQueue successful: " + taskInfo.getName());
        } else {
            Logger.logDebug("Downloader", "isSatisfyEnqueue fail: " + taskInfo.getName());
        }
    }

    /**
     * Only tasks in states 3 or 6 are re-enqueued; any other state is ignored.
     */
    public void resumeDownload(DownloadTaskInfo taskInfo) {
        if (taskInfo != null) {
            Logger.logDebug("Downloader", "resume download : " + taskInfo.getName() + " state:" + taskInfo.getState());
            switch (taskInfo.getState()) {

                case 3:
                case 6:
                    enqueueDownloadTask(taskInfo);
                    break;
            }
        }
    }

    /**
     * App tasks resume unless they are wifi-only and wifi is down. Other tasks also need to be
     * auto-resumable or network-paused. Example: a non-app task with autoResumable false,
     * networkPaused true and wifiOnly false resumes.
     */
    public void resumeAllDownloads() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (taskInfos != null) {
                    for (int i = 0; i < taskInfos.size(); i++) {
                        DownloadTaskInfo taskInfo = taskInfos.valueAt(i);
                        if (taskInfo.isAppTask()) {
                            if (!taskInfo.isWifiOnly() || DeviceUtil.isWifiConnected(BaseApplication.getContext())) {
                                resumeDownload(taskInfo);
                            }
                        } else if ((!taskInfo.isAutoResumable() && !taskInfo.isNetworkPaused())
                                || (taskInfo.isWifiOnly() && !DeviceUtil.isWifiConnected(BaseApplication.getContext()))) {
                            continue;
                        } else {
                            resumeDownload(taskInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Empties the pending queue and then the queued tasks, setting each task to state 6 with error
     * 1. Nothing is put back into a queue here.
     */
    public void requeuePendingTasks() {
        pauseQueuedTasks(taskQueue.getPendingTasks());
        pauseQueuedTasks(taskQueue.getQueuedTasks());
    }

    private void pauseQueuedTasks(PriorityBlockingQueue<DownloadTaskInfo> queue) {
        List<DownloadTaskInfo> list = new ArrayList<>();
        // drainTo takes every task out of the queue before its state changes.
        queue.drainTo(list);
        for (DownloadTaskInfo taskInfo : list) {
            updateTaskState(taskInfo, 6, 1);
        }
    }

    /**
     * Memory and the listeners are updated at once on the caller's thread. The database write, and
     * for state 4 the completion steps, run later on the executor, and only if that write
     * succeeds.
     */
    public void updateTaskState(final DownloadTaskInfo taskInfo, final int state, final int errorCode) {
        taskInfo.setState(state);
        taskInfo.setErrorCode(errorCode);

        notifyTaskStateWithError(taskInfo, state, errorCode);
        Logger.logDebug("Downloader", "update state : " + taskInfo.getName() + " state:" + state + " errorCode:" + errorCode);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.updateTaskState(taskInfo.getUniqueId(), state, errorCode, taskInfo.getThreadCount()) == 0) {
                    // 4: 下载完成，处理合并或校验后置为 5
                    if (state == 4) {
                        CopyOnWriteArrayList<ThreadInfo> threadInfos = null;
                        // The removed records are kept for the mismatch summary below. They stay
                        // null if the database delete fails.
                        if (database.deleteThreadsByTaskId(taskInfo.getUniqueId()) == 0) {
                            synchronized (threadInfoMap) {
                                threadInfos = threadInfoMap.remove(taskInfo.getUniqueId());
                            }
                        }

                        // The later checks read the moved file at its full path, so the move must
                        // come first.
                        FileUtils.moveFile(taskInfo.getTempPath(), taskInfo.getFullPath());

                        // Merging runs on the general thread pool rather than the serial executor,
                        // so a long merge does not hold up queued database writes.
                        if (taskInfo.getMergeType() == 1) {
                            // 增量包在后台线程与已安装的 APK 合并
                            ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    long startTime = SystemClock.uptimeMillis();
                                    String outApkPath = DownloadPaths.getApkPath(taskInfo);
                                    String installedApkPath = ApkInstaller.getInstalledApkPath(BaseApplication.getContext(), taskInfo.getPackageName());
                                    // With no installed APK to merge against, the task fails with
                                    // state 6 and error 14 after a toast.
                                    if (TextUtils.isEmpty(installedApkPath)) {
                                        BaseApplication.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(BaseApplication.getContext(), R.string.merge_fail_apk_lost, Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                        updateTaskState(taskInfo, 6, 14);
                                        return;
                                    }

                                    // Malformed JSON leaves result null, and null is handled below
                                    // as a failed merge.
                                    String resultJson = AppUpdateBean.generateIncrementUpdateApk(BaseApplication.getContext(),
                                            taskInfo.getPackageName(), taskInfo.getFullPath(), outApkPath);

                                    PPIncrementalUpdate.MergeResult result = null;
                                    Gson gson = new Gson();
                                    try {
                                        result = gson.fromJson(resultJson, PPIncrementalUpdate.MergeResult.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    long mergeTime = SystemClock.uptimeMillis() - startTime;
                                    // A task deleted while the merge ran is dropped silently: no
                                    // stats are reported and no state is set.
                                    if (taskInfo.getState() == 7) {
                                        return;
                                    } else if (result != null && result.getErr() == 0) {
                                        new File(taskInfo.getFullPath()).delete();
                                        taskInfo.setFilePath(outApkPath);
                                        if (FileUtils.fileExists(taskInfo.getFullPath())) {
                                            PackageInfo pi = ApkInstaller.getPackageInfo(BaseApplication.getContext(), taskInfo.getFullPath());
                                            if (pi != null) {
                                                taskInfo.setPackageName(pi.packageName);
                                                taskInfo.setVersionName(pi.versionName);
                                                taskInfo.setVersionCode(pi.versionCode);
                                            }
                                        }
                                        DownloadStats.reportMergeSuccess(taskInfo, mergeTime);
                                        updateTaskState(taskInfo, 5, 0);
                                    } else {
                                        if (taskInfo.getState() != 7) {
                                            DownloadStats.reportMergeFail(taskInfo, result, outApkPath, taskInfo.getFullPath(),
                                                    ApkInstaller.getInstalledApkPath(BaseApplication.getContext(), taskInfo.getPackageName()), resultJson);
                                            updateTaskState(taskInfo, 6, 14);
                                        }
                                    }
                                }
                            });
                        } else {
                            // For type 0, a file that parses as a package has its name and
                            // versions stored and goes straight to state 5 without an MD5 check.
                            // Otherwise the MD5 is compared against the server's when one is
                            // given.
                            if (taskInfo.getMergeType() == 0) {
                                if (FileUtils.fileExists(taskInfo.getFullPath())) {
                                    PackageInfo pi = ApkInstaller.getPackageInfo(BaseApplication.getContext(), taskInfo.getFullPath());
                                    if (pi != null) {
                                        taskInfo.setPackageName(pi.packageName);
                                        taskInfo.setVersionName(pi.versionName);
                                        taskInfo.setVersionCode(pi.versionCode);
                                    } else {
                                        String md5 = FileHashUtils.getFileMd5(taskInfo.getFullPath());
                                        taskInfo.setLocalMd5(md5);
                                        if (!TextUtils.isEmpty(taskInfo.getServerFileMd5())) {
                                            if (!md5.equalsIgnoreCase(taskInfo.getServerFileMd5())) {
                                                // On a mismatch, the thread records are joined into
                                                // a summary kept with the task before it is set to
                                                // state 6 with error 20.
                                                if (threadInfos != null) {
                                                    StringBuilder sb = new StringBuilder();
                                                    for (ThreadInfo threadInfo : threadInfos) {
                                                        sb.append(threadInfo.toString());
                                                    }
                                                    taskInfo.setThreadInfoSummary(sb.toString());
                                                }

                                                updateTaskState(taskInfo, 6, 20);
                                                Logger.logError("Downloader", "下载APK包错误:uniqueId=" + taskInfo.getUniqueId() + "`packageName=" + taskInfo.getPackageName()
                                                        + "`name=" + taskInfo.getName() + "`downloadUrl=" + taskInfo.getDownloadUrl()
                                                        + "`fileSize=" + taskInfo.getFileSize() + "`fileMd5=" + taskInfo.getFileMd5()
                                                        + "`serverFileMd5=" + taskInfo.getServerFileMd5() + "`headerInfo=" + taskInfo.getHeaderInfo());
                                                return;
                                            } else {
                                                updateTaskState(taskInfo, 5, 0);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } else if (taskInfo.getMergeType() == 9) {
                                if (FileUtils.fileExists(taskInfo.getFullPath())) {
                                    String md5 = FileHashUtils.getFileMd5(taskInfo.getFullPath());
                                    taskInfo.setLocalMd5(md5);
                                    if (!TextUtils.isEmpty(taskInfo.getServerFileMd5())) {
                                        if (!md5.equalsIgnoreCase(taskInfo.getServerFileMd5())) {
                                            updateTaskState(taskInfo, 6, 20);
                                            return;
                                        }
                                    }
                                }
                            }

                            // Also reached when no check applies, such as a missing file for type
                            // 0 or any merge type other than 0, 1 and 9.
                            updateTaskState(taskInfo, 5, 0);
                        }

                    } else if (state == 6) {
                    }

                }
            }
        });
    }

    /**
     * The progress value is stored as the downloaded size, and listeners hear of it before the
     * database write is queued.
     */
    public void updateTaskProgress(final DownloadTaskInfo taskInfo, final int progress, final double speed) {
        taskInfo.setDownloadedSize(progress);
        taskInfo.setSpeed(speed);
        notifyTaskProgress(taskInfo, progress);
        // Speed is formatted to two decimals, so 123.456 is logged as 123.46.
        Logger.logDebug("Downloader", "update progress : " + taskInfo.getName() + " downloadSize:" + progress + " speed:" + String.format("%.2f", speed));

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.updateTaskProgress(taskInfo.getUniqueId(), progress) == 0) {

                }
            }
        });
    }

    /**
     * resumable is set only in memory; the database update takes just the size, the bpSupport flag
     * and the thread count.
     */
    public void updateFileSizeAndBpSupport(final DownloadTaskInfo taskInfo, final int fileSize, final boolean bpSupport, final boolean resumable) {
        taskInfo.setFileSize(fileSize);
        taskInfo.setBpSupport(bpSupport);
        taskInfo.setResumable(resumable);
        Logger.logDebug("Downloader", "update SizeAndBP : " + taskInfo.getName() + " fileSize:" + fileSize + " bpSupport:" + bpSupport);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.updateFileSizeAndBpSupport(taskInfo.getUniqueId(), fileSize, bpSupport, taskInfo.getThreadCount()) == 0) {
                    Logger.logError("Downloader", "下载开始:" + taskInfo.getName());

                    // The start notice is sent only after the size is stored, so listeners never
                    // see a start without a recorded size.
                    notifyDownloadStart(taskInfo);

                } else {
                    Logger.logError("Downloader", "下载开始发生写入数据错误:" + taskInfo.getName());
                }
            }
        });
    }

    /**
     * The record's progress changes in memory at once. Because the cache holds these same objects,
     * the change shows through getThreadInfos before the database write runs.
     */
    public void updateThreadProgress(final String taskId, final ThreadInfo threadInfo, final int progress) {
        threadInfo.setProgress(progress);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.updateThreadProgress(taskId, threadInfo.getId(), progress) == 0) {

                }
            }
        });
    }

    /**
     * Sets extra in memory, then queues the database write.
     */
    public void updateTaskExtra(final DownloadTaskInfo taskInfo, final String extra) {
        taskInfo.setExtra(extra);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.updateTaskExtra(taskInfo.getUniqueId(), extra) == 0) {

                }
            }
        });
    }

    /**
     * Writes only to the database; the cached task object is left unchanged.
     */
    public void updateTaskStrings(final DownloadTaskInfo taskInfo, final String string1, final String string2) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.updateTaskStrings(taskInfo.getUniqueId(), string1, string2) == 0) {

                }
            }
        });
    }

    /**
     * Removes one record from the database only; any cached list still holds it.
     */
    public void deleteThreadInfo(final ThreadInfo threadInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.deleteThread(threadInfo) == 0) {

                }
            }
        });
    }

    /**
     * The cache stores the caller's list itself, so later changes to its ThreadInfo objects are
     * seen through getThreadInfos.
     */
    public void putThreadInfos(final String taskId, final CopyOnWriteArrayList<ThreadInfo> threadInfos) {
        synchronized (threadInfoMap) {
            threadInfoMap.put(taskId, threadInfos);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.insertThreads(threadInfos) == 0) {

                }
            }
        });
    }

    /**
     * Clears the cache entry at once, while the database delete waits its turn on the executor.
     */
    public void removeThreadInfos(final String taskId) {
        synchronized (threadInfoMap) {
            threadInfoMap.remove(taskId);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.deleteThreadsByTaskId(taskId) == 0) {

                }
            }
        });
    }

    /**
     * Database only; cached lists are not touched.
     */
    public void deleteThreadInfos(final List<ThreadInfo> threadInfos) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.deleteThreads(threadInfos) == 0) {

                }
            }
        });
    }

    /**
     * Each notify method posts to the main thread, so listeners in DownloadManager are called from
     * there whatever thread made the change.
     */
    public void notifyTaskState(final DownloadTaskInfo taskInfo, final int state) {
        BaseApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifier.onStatusChanged(taskInfo, state);
            }
        });
    }

    /**
     * The task may be null, as with event 7 for a missing task in deleteDownloadTask.
     */
    public void notifyTaskEvent(final DownloadTaskInfo taskInfo, final int event) {
        BaseApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifier.onTaskEvent(taskInfo, event);
            }
        });
    }

    public void notifyDownloadStart(final DownloadTaskInfo taskInfo) {
        BaseApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifier.onDownloadStart(taskInfo);
            }
        });
    }

    /**
     * Used by updateTaskState, so every state change reaches listeners with its error code.
     */
    private void notifyTaskStateWithError(final DownloadTaskInfo taskInfo, final int state, final int errorCode) {
        BaseApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifier.onStateChanged(taskInfo, state, errorCode);
            }
        });
    }

    /**
     * Sent from updateTaskProgress before the database write for the same progress is queued.
     */
    public void notifyTaskProgress(final DownloadTaskInfo taskInfo, final int progress) {
        BaseApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifier.onTaskProgress(taskInfo, progress);
            }
        });
    }
}
