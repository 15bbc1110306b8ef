package com.mobile.freewifi.download.core;

import com.mobile.freewifi.stats.DownloadStats;
import com.mobile.freewifi.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one segment: it asks for the segment's remaining range, reads it into pool blocks and
 * hands them to the writer thread, then waits until the writer has put every block in the file.
 */
public class DownloadSegmentRunnable implements Runnable {

    private final TaskQueue.TaskRunner runner;
    private final ThreadInfo segment;
    CountDownLatch latch;
    private volatile boolean stopped;
    private volatile boolean writeFailed;
    private volatile Call call;
    /** Every byte of the segment is in the file. */
    volatile boolean done;
    private int queued;
    private int written;

    DownloadSegmentRunnable(TaskQueue.TaskRunner runner, ThreadInfo segment) {
        this.runner = runner;
        this.segment = segment;
        done = segment.isFinished();
    }

    public String getFilePath() {
        return runner.task.getTempPath();
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getState() {
        return runner.task.getState();
    }

    public ThreadInfo getSegmentInfo() {
        return segment;
    }

    void stop() {
        stopped = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        synchronized (this) {
            notifyAll();
        }
    }

    public void onBlockWritten(int length) {
        synchronized (this) {
            written += length;
            segment.setProgress(segment.getProgress() + length);
            notifyAll();
        }
        runner.onBlockWritten(this, length);
    }

    public void onWriteFailed() {
        writeFailed = true;
        runner.fail(TaskQueue.ERROR_FILE);
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            download();
        } catch (IOException e) {
            if (!stopped) {
                runner.fail(TaskQueue.ERROR_NETWORK);
            }
        } finally {
            latch.countDown();
        }
    }

    private void download() throws IOException {
        int from = segment.getStart() + segment.getProgress();
        int end = segment.getEnd();
        boolean ranged = runner.task.isBpSupport();
        Request.Builder builder = new Request.Builder().url(runner.task.getDownloadUrl());
        if (ranged) {
            builder.header("Range", "bytes=" + from + "-" + (end >= 0 ? String.valueOf(end) : ""));
        }
        call = TaskQueue.client.newCall(builder.build());
        if (stopped) {
            return;
        }
        Response response = call.execute();
        try {
            if (response.code() != (ranged ? 206 : 200)) {
                if (ranged && response.isSuccessful()) {
                    DownloadStats.reportRangeError(runner.task, segment, response.headers().toString(), from, end,
                            0, written, from, response.request().url().toString());
                }
                throw new IOException("HTTP " + response.code());
            }
            InputStream in = response.body().byteStream();
            BlockPool pool = WriteThreadManager.getInstance().getBlockPool();
            long remaining = end >= 0 ? end - from + 1 : Long.MAX_VALUE;
            int offset = from;
            boolean eof = false;
            while (!stopped && !eof && remaining > 0) {
                byte[] block = pool.obtain();
                int filled = 0;
                while (filled < block.length && filled < remaining) {
                    int n = in.read(block, filled, (int) Math.min(block.length - filled, remaining - filled));
                    if (n < 0) {
                        eof = true;
                        break;
                    }
                    filled += n;
                }
                if (filled == 0) {
                    pool.recycle(block);
                    break;
                }
                WriteThreadManager.WriteBlock wb = new WriteThreadManager.WriteBlock();
                wb.task = this;
                wb.offset = offset;
                wb.length = filled;
                wb.data = block;
                synchronized (this) {
                    queued += filled;
                }
                WriteThreadManager.getInstance().enqueue(wb);
                offset += filled;
                remaining -= filled;
            }
            if (!stopped && end >= 0 && remaining > 0) {
                throw new IOException("connection closed at " + offset);
            }
        } finally {
            response.close();
        }
        synchronized (this) {
            while (!stopped && !writeFailed && written < queued && FileUtils.exists(getFilePath())) {
                try {
                    wait(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (!stopped && !writeFailed && written < queued) {
            runner.fail(TaskQueue.ERROR_FILE);
        }
        done = !stopped && !writeFailed && written == queued;
    }
}
