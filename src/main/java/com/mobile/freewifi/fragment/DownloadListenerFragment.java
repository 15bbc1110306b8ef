/*
 * Abstract fragment that registers itself in onCreate with the installed-app manager, the download
 * manager and the app update manager. It removes each of those registrations in onDestroy before
 * calling super. The download manager gets it twice, once as a DownloadListener and once as a
 * DownloadTaskListener. Every callback here is empty, so subclasses override only the ones they
 * need and can call super without side effects.
 */
package com.mobile.freewifi.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.mobile.freewifi.listener.CompletionListener;
import com.mobile.freewifi.listener.PackageCallback;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.listener.DownloadListener;
import com.mobile.freewifi.download.manager.DownloadManager;
import com.mobile.freewifi.download.listener.DownloadTaskListener;
import com.mobile.freewifi.appmanager.AppUpdateManager;
import com.mobile.freewifi.appmanager.InstalledAppManager;

public abstract class DownloadListenerFragment extends BaseFragment
        implements DownloadListener, DownloadTaskListener, CompletionListener, PackageCallback {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate rather than with the view, so callbacks can arrive
        // while no view exists; the subclasses shown guard their handlers with isFragmentAlive and
        // null checks.
        InstalledAppManager.getInstance().add(this);
        // The casts pick the register overload for each listener interface, since this class
        // implements both.
        DownloadManager.getInstance().register((DownloadListener) this);
        DownloadManager.getInstance().register((DownloadTaskListener) this);
        AppUpdateManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Each registration from onCreate is undone here with the same cast, before
        // super.onDestroy runs.
        InstalledAppManager.getInstance().remove(this);
        DownloadManager.getInstance().unregister((DownloadListener) this);
        DownloadManager.getInstance().unregister((DownloadTaskListener) this);
        AppUpdateManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onTaskChanged(final DownloadTaskInfo info) {

    }

    @Override
    public void onStatusChanged(final DownloadTaskInfo info, final int state) {

    }

    @Override
    public void onTaskEvent(final DownloadTaskInfo info, final int event) {

    }

    @Override
    public void onProgressChanged(final DownloadTaskInfo info, final int progress) {

    }

    @Override
    public void onStateChanged(final DownloadTaskInfo info, final int state, final int errorCode) {

    }

    @Override
    public void onPackageInfo(final PackageInfo info) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPackageName(final String packageName) {

    }
}
