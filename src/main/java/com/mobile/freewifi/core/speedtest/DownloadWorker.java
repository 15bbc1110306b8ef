/*
 * Download loop run by several threads that share one URL queue and two counters. Each thread
 * polls URLs until the queue is empty, reads each 200 response to its end in 1024-byte chunks and
 * adds the byte counts to totalBytes; a thread that finds the queue empty stores its elapsed time
 * in finishTime. Interrupts are checked between URLs and between reads, so a stop takes effect at
 * the next check.
 */
package com.mobile.freewifi.core.speedtest;

import com.mobile.freewifi.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadWorker implements Runnable {

    private LinkedBlockingQueue<URL> urlQueue;
    private AtomicLong totalBytes;
    private AtomicLong finishTime;
    private final int READ_BUFFER_SIZE = 1024;
    /**
     * Captured when the worker is constructed, not when its thread starts, so finishTime includes
     * any delay before the thread is started.
     */
    private final long startTime = System.currentTimeMillis();

    public DownloadWorker(LinkedBlockingQueue<URL> urlQueue, AtomicLong totalBytes, AtomicLong finishTime) {
        this.urlQueue = urlQueue;
        this.totalBytes = totalBytes;
        this.finishTime = finishTime;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            URL url = urlQueue.poll();
            if (url == null) {
                // The ms since the workers were made. Every worker that finds the queue empty
                // overwrites this value, so the last one to finish decides it.
                finishTime.set(System.currentTimeMillis() - startTime);
                break;
            }

            Logger.logFormatted("040404", "%d, 下载URL:%s", Thread.currentThread().getId(), url);

            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                // A thread interrupt does not unblock a socket call, so these one-second timeouts
                // bound how long a stopped worker can stay blocked.
                conn.setConnectTimeout(1000);// 设置连接建立的超时时间
                conn.setReadTimeout(1000);// 设置网络报文收发超时时间
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("User-Agent", "");

                int responseCode = conn.getResponseCode();
                Logger.logFormatted("040404", "%d: response code:%d", Thread.currentThread().getId(), responseCode);
                // A non-200 response skips this url; the worker goes on with the next one.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // continue still runs the finally block, so the connection is disconnected
                    // before the next poll.
                    continue;
                }
                inputStream = conn.getInputStream();
                if (inputStream == null) {
                    return;
                }
                // 读取数据并累计下载字节数
                byte[] buf = new byte[READ_BUFFER_SIZE];
                while (!Thread.currentThread().isInterrupted()) {
                    int numread = inputStream.read(buf, 0, buf.length);
                    if (numread == -1) {
                        break;
                    } else {
                        // Shared by all workers, so the counter is the sum over every thread and
                        // URL.
                        totalBytes.addAndGet(numread);
                    }
                }
            } catch (Exception e) {
                // An error ends only this URL; the loop goes on polling the queue.
                Logger.logFormatted("040404", "url: %s, exception:%s", url, e.toString());
                e.printStackTrace();
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
