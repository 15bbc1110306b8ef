/*
 * Schedules download tasks on a shared thread pool and drives each one from start to its final
 * state. Tasks wait in a priority queue, and schedule starts a TaskRunner for each until
 * MAX_RUNNING are running. Wi-Fi-only tasks are parked in a pending queue until Wi-Fi returns. A
 * runner either reuses saved segments or probes the server to lay out new ones. It then runs each
 * unfinished segment on the same pool, waits on a latch, sets the final state and calls schedule
 * again to fill the freed slot. Progress and state go through DownloaderManager, and the running
 * map is shared by schedule, cancelTask and the runners.
 */
package com.mobile.freewifi.download.core;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.stats.DownloadStats;
import com.mobile.freewifi.util.DeviceUtil;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs at most MAX_RUNNING downloads at once. Queued tasks wait for a free slot; Wi-Fi-only tasks
 * wait in the pending queue while the device is not on Wi-Fi. Each running task asks the server for
 * its size and range support once, splits the file into segments, and downloads them in parallel.
 */
public class TaskQueue {

    static final int MAX_RUNNING = 2;
    /**
     * Upper bound on parallel segments per task; with MIN_SEGMENT_SIZE, a file needs at least 3
     * MiB to get all three.
     */
    static final int MAX_SEGMENTS = 3;
    static final int MIN_SEGMENT_SIZE = 1024 * 1024;
    /** Error codes of a failed task (state 6) set here: the network or server, and the disk. */
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_FILE = 3;

    private static TaskQueue instance;

    /**
     * Static and package-visible, so every runner shares one client and its connection pool.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * Without a comparator, both queues order tasks by DownloadTaskInfo's natural ordering.
     */
    private final PriorityBlockingQueue<DownloadTaskInfo> queuedTasks = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<DownloadTaskInfo> pendingTasks = new PriorityBlockingQueue<>();
    /**
     * Keyed by task unique id. An entry exists from the moment schedule starts the runner until
     * the runner's finally removes it.
     */
    private final ConcurrentHashMap<String, TaskRunner> running = new ConcurrentHashMap<>();
    /**
     * A cached pool grows as needed. This matters because a runner blocks on its segments' latch
     * while those segments run on the same pool.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    public PriorityBlockingQueue<DownloadTaskInfo> getQueuedTasks() {
        return queuedTasks;
    }

    /** Wi-Fi-only tasks waiting for Wi-Fi. */
    public PriorityBlockingQueue<DownloadTaskInfo> getPendingTasks() {
        return pendingTasks;
    }

    public boolean canEnqueue(DownloadTaskInfo task) {
        // A task counts as busy if it is running or waiting in either queue; queue membership is
        // tested with equals.
        return task != null && !task.isCancelled() && !running.containsKey(task.getUniqueId())
                && !queuedTasks.contains(task) && !pendingTasks.contains(task);
    }

    public void addToQueue(DownloadTaskInfo task) {
        queuedTasks.add(task);
        schedule();
    }

    public boolean removeFromQueue(DownloadTaskInfo task) {
        // The non-short-circuit | removes the task from both queues even when the first removal
        // succeeds.
        return queuedTasks.remove(task) | pendingTasks.remove(task);
    }

    /** Stops the running download; when forced (the task is being deleted) its state is left alone. */
    public void cancelTask(DownloadTaskInfo task, boolean force) {
        // Only running tasks are affected; a queued task has to be taken out with removeFromQueue.
        TaskRunner runner = running.get(task.getUniqueId());
        if (runner != null) {
            runner.cancel(force);
        }
    }

    /** Starts queued tasks while slots are free; Wi-Fi-only tasks go back to the queue on Wi-Fi. */
    public synchronized void schedule() {
        // Wi-Fi is checked once per call, so a change during the loop is only seen by the next
        // schedule.
        boolean wifi = DeviceUtil.isWifiConnected(BaseApplication.getContext());
        if (wifi) {
            // On Wi-Fi, every parked task returns to the main queue and competes there by
            // priority.
            pendingTasks.drainTo(queuedTasks);
        }
        while (running.size() < MAX_RUNNING) {
            DownloadTaskInfo task = queuedTasks.poll();
            if (task == null) {
                break;
            }
            if (task.isWifiOnly() && !wifi) {
                // Parked tasks go to the other queue, so the loop cannot poll them again and ends
                // once the main queue is empty.
                pendingTasks.add(task);
                continue;
            }
            TaskRunner runner = new TaskRunner(task);
            // Registered before execution, so running.size counts the runner at once and the
            // runner's own removal in finally cannot come before this put.
            running.put(task.getUniqueId(), runner);
            executor.execute(runner);
        }
    }

    /** Total size from "bytes 0-99/1000", or -1. */
    static long parseTotal(String contentRange) {
        int slash = contentRange != null ? contentRange.lastIndexOf('/') : -1;
        try {
            return slash >= 0 ? Long.parseLong(contentRange.substring(slash + 1).trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    class TaskRunner implements Runnable {
        final DownloadTaskInfo task;
        private final List<DownloadSegmentRunnable> segments = new CopyOnWriteArrayList<>();
        private volatile boolean cancelled;
        private volatile boolean force;
        private volatile Call probeCall;
        private volatile int errorCode;
        /**
         * Set by download before any segment starts, then changed only under the runner's lock in
         * onBlockWritten.
         */
        private int downloaded;
        private long startTime;
        /**
         * Bytes already on disk when this run began, so speed counts only what this run fetched.
         */
        private int startBytes;

        TaskRunner(DownloadTaskInfo task) {
            this.task = task;
        }

        void cancel(boolean force) {
            // force is written before the volatile cancelled, so any thread that sees cancelled as
            // true also sees the matching force.
            this.force = force;
            cancelled = true;
            Call call = probeCall;
            if (call != null) {
                // Cancelling the probe call makes a blocked execute throw; run ignores that
                // exception because cancelled is already set.
                call.cancel();
            }
            for (DownloadSegmentRunnable segment : segments) {
                segment.stop();
            }
        }

        boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            DownloaderManager manager = DownloaderManager.getInstance();
            try {
                if (!cancelled) {
                    // Skipped when the task was cancelled before the pool started it; finally
                    // still records state 3 unless the cancel was forced.
                    manager.updateTaskState(task, 2, 0);
                    download(manager);
                }
            } catch (IOException e) {
                if (!cancelled) {
                    Logger.logError("Downloader", "download failed: " + task.getName() + " " + e);
                    fail(ERROR_NETWORK);
                }
            } finally {
                // out of the running set before the state changes, so a resume right after a pause is taken
                running.remove(task.getUniqueId(), this);
                // A task with no segments, such as one whose probe threw, never counts as
                // complete.
                boolean completed = !segments.isEmpty();
                for (DownloadSegmentRunnable segment : segments) {
                    completed &= segment.done;
                }
                // Cancellation takes precedence over success and errors, and a forced cancel
                // leaves the state alone.
                if (cancelled) {
                    if (!force) {
                        manager.updateTaskState(task, 3, 0);
                    }
                } else if (completed && errorCode == 0) {
                    manager.updateTaskState(task, 4, 0);
                } else {
                    // fail keeps an earlier code, so a network error from the catch is reported as
                    // 2; otherwise 3 is used.
                    fail(ERROR_FILE);
                    manager.updateTaskState(task, 6, errorCode);
                    DownloadStats.reportDownloadFail(task, errorCode);
                }
                // Runs for every outcome, so the freed slot goes to the next queued task.
                schedule();
            }
        }

        private void download(DownloaderManager manager) throws IOException {
            List<ThreadInfo> threads = manager.getThreadInfos(task.getUniqueId());
            // Saved segments are reused only when the size is known and the server supports
            // ranges. Otherwise probe lays out fresh segments and the file restarts from zero.
            if (task.getFileSize() <= 0 || !task.isBpSupport() || threads == null || threads.isEmpty()) {
                threads = probe(manager);
            }
            if (cancelled) {
                return;
            }
            FileUtils.createFile(task.getTempPath());
            downloaded = 0;
            for (ThreadInfo info : threads) {
                // The resume point: for example, segments with progress 400000 and 300000 give
                // downloaded 700000.
                downloaded += info.getProgress();
            }
            startBytes = downloaded;
            startTime = System.currentTimeMillis();
            List<DownloadSegmentRunnable> open = new ArrayList<>();
            for (ThreadInfo info : threads) {
                DownloadSegmentRunnable segment = new DownloadSegmentRunnable(this, info);
                segments.add(segment);
                // Finished segments are kept for the completion check but are not started again.
                if (!info.isFinished()) {
                    open.add(segment);
                }
            }
            // The latch counts only the started segments; with none open its count is 0 and await
            // returns at once.
            CountDownLatch latch = new CountDownLatch(open.size());
            for (DownloadSegmentRunnable segment : open) {
                segment.latch = latch;
                executor.execute(segment);
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupt is handled as a non-forced cancel, which also stops the segments.
                cancel(false);
            }
            // After a forced cancel no progress is written, because the task is being deleted.
            if (!(cancelled && force)) {
                for (ThreadInfo info : threads) {
                    manager.updateThreadProgress(task.getUniqueId(), info, info.getProgress());
                }
                manager.updateTaskProgress(task, downloaded, speed());
            }
        }

        /** Asks for the size and range support, and lays out new segments; the file starts empty. */
        private List<ThreadInfo> probe(DownloaderManager manager) throws IOException {
            // Asking for bytes=0- shows from the status whether ranges work: 206 means yes, 200
            // means the full body is coming.
            Request request = new Request.Builder().url(task.getDownloadUrl()).header("Range", "bytes=0-").build();
            probeCall = client.newCall(request);
            Response response = probeCall.execute();
            long size;
            boolean bpSupport;
            try {
                if (!response.isSuccessful()) {
                    // A non-success status is thrown as an IOException, which run turns into
                    // ERROR_NETWORK.
                    throw new IOException("HTTP " + response.code());
                }
                bpSupport = response.code() == 206;
                // Without range support, contentLength can be -1 when the server sends no length.
                size = bpSupport ? parseTotal(response.header("Content-Range")) : response.body().contentLength();
                task.setHeaderInfo(response.headers().toString());
            } finally {
                response.close();
            }
            // Example: 2621440 bytes gives 2621440 / 1048576 = 2 segments, and 10 MiB is capped at
            // 3. A file under 1 MiB, no range support or an unknown size each give one segment.
            int count = bpSupport && size > 0 ? (int) Math.max(1, Math.min(MAX_SEGMENTS, size / MIN_SEGMENT_SIZE)) : 1;
            task.setThreadCount(count);
            CopyOnWriteArrayList<ThreadInfo> threads = new CopyOnWriteArrayList<>();
            long part = size / count;
            for (int i = 0; i < count; i++) {
                int start = (int) (i * part);
                // Example with size 2621440 and count 2: part is 1310720, segment 0 spans
                // 0-1310719 and the last spans 1310720-2621439, so the last segment takes any
                // remainder. An unknown size gives one segment from 0 to -1.
                int end = size <= 0 ? -1 : (int) (i == count - 1 ? size - 1 : (i + 1) * part - 1);
                threads.add(new ThreadInfo(task.getUniqueId(), i, start, end, 0));
            }
            // Old segment rows are dropped before the new layout is stored, so no stale segment
            // survives.
            manager.removeThreadInfos(task.getUniqueId());
            manager.putThreadInfos(task.getUniqueId(), threads);
            manager.updateFileSizeAndBpSupport(task, (int) Math.max(size, 0), bpSupport, bpSupport);
            FileUtils.createFile(task.getTempPath());
            RandomAccessFile file = new RandomAccessFile(task.getTempPath(), "rw");
            try {
                // Truncated to zero because every new segment starts at progress 0.
                file.setLength(0);
            } finally {
                file.close();
            }
            manager.updateTaskProgress(task, 0, 0);
            return threads;
        }

        private double speed() {
            long elapsed = System.currentTimeMillis() - startTime;
            // Result in KiB per second: for example, 2048000 new bytes over 2000 ms gives 2048000
            // * 1000 / 1024 / 2000 = 1000.
            return elapsed > 0 ? (downloaded - startBytes) * 1000.0 / 1024 / elapsed : 0;
        }

        /** Called by the writer thread after a block of the segment reached the file. */
        synchronized void onBlockWritten(DownloadSegmentRunnable segment, int length) {
            // Synchronized because several segment threads add to downloaded at the same time.
            downloaded += length;
            DownloaderManager manager = DownloaderManager.getInstance();
            ThreadInfo info = segment.getSegmentInfo();
            manager.updateThreadProgress(task.getUniqueId(), info, info.getProgress());
            manager.updateTaskProgress(task, downloaded, speed());
        }

        /** Stops every segment and marks the task failed with the first error. */
        void fail(int code) {
            // The first code wins; a later call only stops the segments again.
            if (errorCode == 0) {
                errorCode = code;
            }
            for (DownloadSegmentRunnable segment : segments) {
                segment.stop();
            }
        }
    }
}
