package com.mobile.freewifi.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.download.core.DownloaderManager;

/**
 * Keeps the process alive for downloads while bound; its calls go to DownloaderManager.
 */
public class DownloadService extends Service {

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private DownloaderManager manager() {
        return DownloaderManager.getInstance();
    }

    /** Pauses the running downloads and marks the waiting ones as stopped by the app. */
    public void stopAll() {
        synchronized (manager().getTaskInfos()) {
            for (DownloadTaskInfo task : manager().getTaskInfos().values()) {
                if (task.getState() == 2) {
                    manager().stopDownload(task, false);
                }
            }
        }
        manager().requeuePendingTasks();
    }

    public void addTask(DownloadTaskInfo task) {
        manager().createDownloadTask(task);
    }

    /** Downloads the task anew: a known task is deleted and created again. */
    public void startDownload(DownloadTaskInfo task) {
        if (manager().getDownloadTaskInfo(task.getUniqueId()) != null) {
            manager().deleteTask(task);
        } else {
            manager().createDownloadTask(task);
        }
    }

    public void pauseTask(DownloadTaskInfo task) {
        manager().stopDownload(task, false);
    }

    public void resumeTask(DownloadTaskInfo task) {
        manager().resumeDownload(task);
    }

    public void resumeDownload(DownloadTaskInfo task) {
        manager().resumeDownload(task);
    }

    public void deleteTask(String id, boolean deleteFile) {
        manager().deleteDownloadTaskById(id, deleteFile);
    }
}
