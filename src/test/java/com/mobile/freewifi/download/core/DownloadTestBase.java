/*
 * Sets up a Robolectric environment for the download tests and cleans up after each test. Before
 * each test it marks external storage as mounted and sets an active Wi-Fi network. It also nulls
 * the static instance field of the download and app-manager classes and empties the cached
 * database helpers and FileProvider roots, so each test builds them again. After each test it
 * stops any FileServer a test put in server. Tests poll through waitFor, get the manager through
 * manager(), and build tasks pointing at the server with newTask.
 */
package com.mobile.freewifi.download.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Storage mounted, a network set, fresh download singletons for each test, and a file server. */
public abstract class DownloadTestBase {

    /**
     * Set by the test that needs it and left null otherwise, which is why stopServer checks for
     * null.
     */
    protected FileServer server;

    @Before
    public void setUpDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The names are relative to com.mobile.freewifi. Each class must declare a static field
        // called instance, or resetSingleton throws NoSuchFieldException and setup fails.
        for (String name : new String[]{"download.core.DownloaderManager", "download.core.TaskDatabase",
                "download.core.TaskQueue", "download.manager.DownloadManager", "appmanager.DownloadEventHandler",
                "appmanager.DownloadServiceManager", "appmanager.InstalledAppManager"}) {
            resetSingleton(Class.forName("com.mobile.freewifi." + name));
        }
        // per-test app directories: drop the database helpers and file roots cached by the last test
        clearStaticMap(DatabaseHelper.class, "instances");
        clearStaticMap(FileProvider.class, "sCache");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Writing null with a null target is how reflection sets a static field. The class's next use
     * then has no cached object to return.
     */
    protected static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * DatabaseHelper values are closed before the map is cleared, so the last test's database
     * handles are not left open. Values of other types are just dropped. The field must be static
     * and hold a non-null Map, or the cast or loop throws.
     */
    private static void clearStaticMap(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        java.util.Map<?, ?> map = (java.util.Map<?, ?>) field.get(null);
        for (Object value : map.values()) {
            if (value instanceof DatabaseHelper) {
                ((DatabaseHelper) value).close();
            }
        }
        map.clear();
    }

    /**
     * Replaces the shadow's active network with a connected one of the given ConnectivityManager
     * type. A test passes TYPE_MOBILE here to keep a Wi-Fi-only task waiting.
     */
    protected static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a failed condition, so a condition that holds on the
        // first pass returns at once. Each failed pass sleeps 10 ms, giving download threads time
        // to run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs work posted to the main thread, such as listener callbacks, before each
            // check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits until the manager's loading from the database is done. */
    protected static DownloaderManager manager() throws Exception {
        final DownloaderManager manager = DownloaderManager.getInstance();
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // record that it ran.
        final boolean[] done = new boolean[1];
        // A marker task is queued on the manager's executor, and the method returns only once that
        // marker has run.
        manager.executor.execute(() -> done[0] = true);
        waitFor(() -> done[0]);
        return manager;
    }

    /**
     * The task is keyed by its package, uses the package as its name, and points at the server's
     * URL. server must be set first, or url() throws NullPointerException.
     */
    protected DownloadTaskInfo newTask(String packageName, String md5) {
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setPackageName(packageName);
        task.setTaskName(packageName);
        task.setUrl(server.url());
        task.setMd5(md5);
        return task;
    }
}
