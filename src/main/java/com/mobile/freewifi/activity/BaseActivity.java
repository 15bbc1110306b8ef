/*
 * Base for the app's fragment activities. Each instance registers with WifiApplication in onCreate
 * and unregisters in onDestroy. Start, resume, pause and stop are mirrored into the foreground and
 * started flags of CrashManager and WifiApplication, and a WaStats state code is posted on resume,
 * pause and destroy. A back press goes first to the fragment last reported through onReady.
 * Subclasses receive the launch intent, and each later one, through the handleIntent hook.
 */
package com.mobile.freewifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mobile.freewifi.CrashManager;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.fragment.BaseFragment;
import com.mobile.freewifi.ipc.IpcListener;
import com.mobile.freewifi.util.ThreadPools;
import com.wa.base.wa.WaStats;

public abstract class BaseActivity extends FragmentActivity implements BaseFragment.FragmentListener {
    private IpcListener ipcClient = null;
    /**
     * Set at the start of onDestroy, so isFinishing reports true from then on even when the
     * platform's own flag is still false.
     */
    private boolean finishing = false;
    /**
     * Fragment last announced through onReady; it gets the first chance to consume a back press.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WifiApplication.getInstance().registerActivity(this);
    }

    @Override
    public void onBackPressed() {
        // postCloseEvent returning true means the fragment handled the press; with no fragment, or
        // a false result, the default back behaviour runs.
        if (null == currentFragment || !currentFragment.postCloseEvent()) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                // may be thrown after the state has been saved
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has completed, so subclasses already have their views and fragments
        // in place when the launch intent is handled.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced before dispatch, so later getIntent calls return this
        // newer intent rather than the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Empty hook that subclasses override to act on the launch intent and on each intent passed to
     * onNewIntent.
     */
    public void handleIntent(Intent intent) {
    }

    @Override
    public void onReady(BaseFragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        finishing = true;
        if (ipcClient != null) {
            ipcClient.unregister();
            ipcClient = null;
        }

        WifiApplication.getInstance().unregisterActivity(this);
        // Stats reports are handed to the thread pool rather than run inline in the lifecycle
        // call.
        ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                WaStats.notifyState(4);
            }
        });
        super.onDestroy();
    }

    @Override
    public final boolean isFinishing() {
        return super.isFinishing() ? true : finishing;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CrashManager.getInstance().setForeground(true);
        WifiApplication.getInstance().setStarted(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashManager.getInstance().setForeground(true);
        WifiApplication.getInstance().setStarted(true);
        ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                WaStats.notifyState(1);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrashManager.getInstance().setForeground(false);
        // Only onPause clears the started flag; onStop clears just the CrashManager foreground
        // flag.
        WifiApplication.getInstance().setStarted(false);
        ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                WaStats.notifyState(2);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        CrashManager.getInstance().setForeground(false);
    }
}
