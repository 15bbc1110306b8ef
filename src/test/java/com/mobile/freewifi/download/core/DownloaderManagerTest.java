/*
 * Tests the download core end to end against a local FileServer. Each test creates or stores
 * tasks, gets the manager through manager(), and waits with waitFor for a task to reach the state
 * number its scenario ends in. It then checks files, database rows, error codes, server ranges, or
 * the events a Recorder collected through DownloadManager's two register overloads. Some scenarios
 * rebuild the manager and TaskQueue from the database to act like a restart. Others go through
 * DownloadService or a connectivity broadcast to pause, resume or start a waiting task.
 */
package com.mobile.freewifi.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mobile.freewifi.appmanager.DownloadEventHandler;
import com.mobile.freewifi.appmanager.DownloadServiceManager;
import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.download.DownloadPaths;
import com.mobile.freewifi.download.DownloadService;
import com.mobile.freewifi.download.listener.DownloadListener;
import com.mobile.freewifi.download.listener.DownloadTaskListener;
import com.mobile.freewifi.download.manager.DownloadManager;
import com.mobile.freewifi.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner supplies the application, the shadows and the main looper that the base
 * class setup and waitFor depend on.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderManagerTest extends DownloadTestBase {

    /** Records what the hub passes on. */
    static class Recorder implements DownloadListener, DownloadTaskListener {
        /**
         * Events are kept as strings in arrival order: "start" for a task change,
         * "state/errorCode" for a state change, and "status" or "event" followed by the number.
         * Progress is not recorded, so the sequence does not depend on how many chunks a download
         * takes.
         */
        final List<String> events = new ArrayList<>();
        public void onTaskChanged(DownloadTaskInfo info) { events.add("start"); }
        public void onProgressChanged(DownloadTaskInfo info, int progress) { }
        public void onStateChanged(DownloadTaskInfo info, int state, int errorCode) { events.add(state + "/" + errorCode); }
        public void onStatusChanged(DownloadTaskInfo info, int status) { events.add("status" + status); }
        public void onTaskEvent(DownloadTaskInfo info, int event) { events.add("event" + event); }
    }

    private Recorder listen() {
        Recorder recorder = new Recorder();
        // The casts choose the register overload for each listener interface, so one object
        // receives both kinds of callbacks.
        DownloadManager.getInstance().register((DownloadListener) recorder);
        DownloadManager.getInstance().register((DownloadTaskListener) recorder);
        return recorder;
    }

    @Test
    public void downloadsFileChecksMd5AndStartsInstaller() throws Exception {
        server = new FileServer(100 * 1024);
        // The handler singleton is created before the task starts, as in each test here that
        // checks what follows a finished download, a delete or a network change.
        DownloadEventHandler.getInstance();
        Recorder recorder = listen();
        // server.md5() gives lower-case hex from %032x, so upper-casing it checks that the
        // checksum comparison ignores case.
        final DownloadTaskInfo task = newTask("com.example.app", server.md5().toUpperCase());
        manager().createDownloadTask(task);
        waitFor(() -> task.getState() == 5);

        // The exact sequence: status 3, then states 1 and 2, the task-changed callback, then
        // states 4 and 5. Every state change carries error code 0.
        assertEquals("[status3, 1/0, 2/0, start, 4/0, 5/0]", recorder.events.toString());
        assertArrayEquals(server.data, FileUtils.readFile(task.getFilePath()));
        assertTrue(task.getFilePath().endsWith(".apk"));
        assertFalse(new File(task.getTempPath()).exists());
        // The install intent must use ACTION_VIEW with the APK MIME type on a content URI.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void wrongMd5FailsTheTask() throws Exception {
        server = new FileServer(10 * 1024);
        // A fixed digest unrelated to the random bytes served. The test expects state 6, error
        // code 20 and isFailed.
        final DownloadTaskInfo task = newTask("com.example.bad", "0123456789abcdef0123456789abcdef");
        manager().createDownloadTask(task);
        waitFor(() -> task.getState() == 6);
        assertEquals(20, task.getErrorCode());
        assertTrue(task.isFailed());
    }

    @Test
    public void serverErrorFailsTheTaskAndRetryCompletesIt() throws Exception {
        server = new FileServer(10 * 1024);
        // Only the first request gets a 500, so the first attempt fails with ERROR_NETWORK and the
        // resumed attempt is served normally.
        server.failures = 1;
        final DownloadTaskInfo task = newTask("com.example.retry", server.md5());
        DownloaderManager manager = manager();
        manager.createDownloadTask(task);
        waitFor(() -> task.getState() == 6);
        assertEquals(TaskQueue.ERROR_NETWORK, task.getErrorCode());
        manager.resumeDownload(task);
        waitFor(() -> task.getState() == 5);
    }

    @Test
    public void pausedTaskKeepsItsPlaceAcrossRestartAndResumesThere() throws Exception {
        server = new FileServer(600 * 1024);
        // For a closed range spanning byte 262144, the server writes up to that byte and blocks.
        // The downloaded size therefore stops at exactly 256 * 1024 while the test pauses.
        server.stallAt = 256 * 1024;
        // Binds DownloadService's binder so DownloadServiceManager can reach the service. Pause
        // and resume in this test both go through the service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(BaseApplication.getContext(), DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        DownloadServiceManager.getInstance().bindDownloadService();
        final DownloadTaskInfo task = newTask("com.example.big", server.md5());
        manager().createDownloadTask(task);
        waitFor(() -> task.getDownloadedSize() == 256 * 1024);
        DownloadServiceManager.getInstance().getDownloadService().pauseTask(task);
        waitFor(() -> task.getState() == 3);
        // The stalled response is released only after the task reports state 3, so the bytes sent
        // after release do not reach the paused task's record.
        server.release();
        manager(); // its database writes are done

        // Dropping both objects acts like a restart: the next manager() call loads the task back
        // from the database, and the test checks state, size and URL on that loaded copy.
        resetSingleton(DownloaderManager.class);
        resetSingleton(TaskQueue.class);
        final DownloadTaskInfo loaded = manager().getDownloadTaskInfo("com.example.big");
        assertEquals(3, loaded.getState());
        assertEquals(256 * 1024, loaded.getDownloadedSize());
        assertEquals(600 * 1024, loaded.getFileSize());
        assertEquals(server.url(), loaded.getDownloadUrl());

        DownloadServiceManager.getInstance().getDownloadService().resumeTask(loaded);
        waitFor(() -> loaded.getState() == 5);
        // The last request must resume at the saved offset: "bytes=262144-614399", that is, 256 *
        // 1024 up to 600 * 1024 - 1.
        assertEquals("bytes=" + 256 * 1024 + "-" + (600 * 1024 - 1), server.ranges().get(server.ranges().size() - 1));
        assertArrayEquals(server.data, FileUtils.readFile(loaded.getFilePath()));
    }

    @Test
    public void interruptedTaskIsResumedAtStart() throws Exception {
        server = new FileServer(20 * 1024);
        DownloadTaskInfo left = newTask("com.example.cut", server.md5());
        // A row stored with state 2 and both paths set, as an interrupted run would leave it. On
        // load the manager must report it as state 6 with error code 13, and resumeAllDownloads
        // then completes it.
        left.setState(2);
        left.setFilePath(DownloadPaths.getFilePath(left));
        left.setTempFilePath(DownloadPaths.getTempFilePath(left));
        TaskDatabase.getInstance().insertTask(left);

        DownloaderManager manager = manager();
        final DownloadTaskInfo task = manager.getDownloadTaskInfo("com.example.cut");
        assertEquals(6, task.getState());
        assertEquals(13, task.getErrorCode());
        manager.resumeAllDownloads();
        waitFor(() -> task.getState() == 5);
    }

    @Test
    public void wifiOnlyTaskWaitsForWifi() throws Exception {
        server = new FileServer(10 * 1024);
        // On a mobile network the Wi-Fi-only task must stay at state 1, with no request reaching
        // the server.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        DownloadEventHandler.getInstance();
        final DownloadTaskInfo task = newTask("com.example.wifi", server.md5());
        task.setWifiOnly(true);
        manager().createDownloadTask(task);
        waitFor(() -> task.getState() == 1);
        // Gives a download 200 ms to start, which would show up in the task state or the server
        // ranges, before the assertions check that it did not.
        Thread.sleep(200);
        assertEquals(1, task.getState());
        assertTrue(server.ranges().isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // With Wi-Fi active again, the connectivity broadcast must let the waiting task run to
        // state 5.
        BaseApplication.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> task.getState() == 5);
    }

    @Test
    public void onePackageIsOneTaskUnderOneKey() throws Exception {
        server = new FileServer(10 * 1024);
        Recorder recorder = listen();
        final DownloadTaskInfo task = newTask("com.example.one", server.md5());
        DownloaderManager manager = manager();
        manager.createDownloadTask(task);
        // A second task for the same package must not add an entry. The test waits for status 2
        // and then checks that one task remains.
        manager.createDownloadTask(newTask("com.example.one", server.md5()));
        waitFor(() -> recorder.events.contains("status2"));
        waitFor(() -> task.getState() == 5);

        assertEquals(1, manager.getTaskInfos().size());
        assertEquals("com.example.one", task.getDownloadKey());
        // Reference comparison: the manager must hold the first task object under its id, not the
        // duplicate.
        assertTrue(task == manager.getDownloadTaskInfo(task.getId()));
    }

    @Test
    public void deleteRemovesTaskRowAndFile() throws Exception {
        server = new FileServer(10 * 1024);
        DownloadEventHandler.getInstance();
        Recorder recorder = listen();
        final DownloadTaskInfo task = newTask("com.example.gone", server.md5());
        DownloaderManager manager = manager();
        manager.createDownloadTask(task);
        waitFor(() -> task.getState() == 5);
        // Deleting the finished task with true must remove it from the manager, the database and
        // the disk, reported as event 8.
        manager.deleteDownloadTaskById("com.example.gone", true);
        waitFor(() -> recorder.events.contains("event8"));

        assertNull(manager.getDownloadTaskInfo("com.example.gone"));
        assertNull(TaskDatabase.getInstance().loadTask("com.example.gone"));
        assertFalse(new File(task.getFilePath()).exists());
        // Deleting a key that no longer exists must report event 7 instead.
        manager.deleteDownloadTaskById("com.example.gone", true);
        waitFor(() -> recorder.events.contains("event7"));
    }

    @Test
    public void patchWhoseInstalledApkIsGoneFails() throws Exception {
        server = new FileServer(10);
        DownloadTaskInfo left = newTask("com.example.patch", server.md5());
        // A stored task with merge type 1, state 3 and all 10 of 10 bytes downloaded. Once loaded,
        // it must end in state 6 with error code 14.
        left.setMergeType(1);
        left.setState(3);
        left.setFileSize(10);
        left.setDownloadedSize(10);
        left.setFilePath(DownloadPaths.getFilePath(left));
        left.setTempFilePath(DownloadPaths.getTempFilePath(left));
        TaskDatabase.getInstance().insertTask(left);

        final DownloadTaskInfo task = manager().getDownloadTaskInfo("com.example.patch");
        waitFor(() -> task.getState() == 6);
        assertEquals(14, task.getErrorCode());
    }
}
