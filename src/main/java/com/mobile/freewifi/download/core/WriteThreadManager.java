/*
 * Runs one background thread that writes downloaded segment data to files in arrival order.
 * Producers take buffers from the shared BlockPool, wrap them in a WriteBlock and enqueue them.
 * The thread writes each block at its offset and calls back to the segment's task. It then returns
 * the buffer to the pool whether the block was written, skipped or failed.
 */
package com.mobile.freewifi.download.core;

import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class WriteThreadManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile WriteThreadManager instance = null;

    /**
     * The queue is unbounded, so enqueue never blocks and no back-pressure reaches the producers.
     */
    private LinkedBlockingQueue<WriteBlock> writeQueue = new LinkedBlockingQueue<WriteBlock>();

    ConcurrentHashMap<String, RandomAccessFile> openFiles = new ConcurrentHashMap<String, RandomAccessFile>();

    BlockPool blockPool = new BlockPool(512*1024);

    /**
     * The thread is created with the manager and started in the private constructor, so the first
     * getInstance call starts it.
     */
    private WriteBlockThread writeThread = new WriteBlockThread(writeQueue, openFiles);

    private WriteThreadManager() {
        writeThread.start();
    }

    public static WriteThreadManager getInstance() {
        if (instance == null) {
            synchronized(WriteThreadManager.class) {
                if (instance == null) {
                    instance = new WriteThreadManager();
                }
            }
        }
        return instance;
    }

    public BlockPool getBlockPool() {
        return blockPool;
    }

    /** Queues a block for the writer thread. */
    public void enqueue(WriteBlock block) {
        // After this call the writer thread owns block.data and recycles it, so the caller must
        // not reuse the array.
        writeQueue.add(block);
    }

    /**
     * The writer seeks to offset in the task's file and writes the first length bytes of data.
     */
    public static class WriteBlock {
        DownloadSegmentRunnable task;
        int offset;
        int length;
        byte[] data;
    }

    static class WriteBlockThread extends Thread {

        LinkedBlockingQueue<WriteBlock> queue;

        ConcurrentHashMap<String, RandomAccessFile> files;

        public WriteBlockThread(LinkedBlockingQueue<WriteBlock> queue, ConcurrentHashMap<String, RandomAccessFile> files) {
            setName("WriteBlockThread");
            this.queue = queue;
            this.files = files;
        }

        @Override
        public void run() {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The loop never exits; take blocks while the queue is empty.
            while(true) {
                WriteBlock wb = null;
                RandomAccessFile raf = null;
                try {
                    wb = this.queue.take();
                    byte[] data = wb.data;
                    DownloadSegmentRunnable task = wb.task;
                    String path = task.getFilePath();
                    // Blocks are dropped without a callback when the task is stopped, when its
                    // state is 4 (logged) or when the file no longer exists.
                    if (task.isStopped()) {
                    } else if (task.getState() == 4) {
                        Logger.logDebug("Downloader","segId:"+task.getSegmentInfo().getSegId() + "WriteThreadManager downloadTaskSegRunnable.DownloadStateTag.STATE_VALIDATE");
                    } else if (!FileUtils.exists(path)) {
                    } else {
                        // Mode rwd writes file content to storage on each write, and a new handle
                        // is opened and closed for every block.
                        raf = new RandomAccessFile(path,"rwd");
                        raf.seek(wb.offset);
                        raf.write(data, 0, wb.length);
                        // Progress is reported only after the bytes are written.
                        task.onBlockWritten(wb.length);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed; wb is still null, so the loop goes back to
                    // waiting.
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Open and write errors tell the task through onWriteFailed; onBlockWritten is
                    // not called for that block.
                    if (wb != null) wb.task.onWriteFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (wb != null) wb.task.onWriteFailed();
                } finally {
                    // return the buffer to the pool and drop references
                    if (wb != null) {
                        // Every block taken is recycled here, including skipped and failed ones,
                        // and its references are cleared so the task is not held.
                        WriteThreadManager.getInstance().getBlockPool().recycle(wb.data);
                        wb.data = null;
                        wb.task = null;
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
