/*
 * Singleton for the background speed test; stop interrupts each held worker thread and cancels the
 * Canceller, skipping whichever field is null.
 */
package com.mobile.freewifi.core.speedtest;

import com.mobile.freewifi.util.Logger;

import java.util.List;

/**
 * 测速管理类，用于管理后台测速。
 */
public class SniffingManager {

    private static SniffingManager instance;

    public static SniffingManager getInstance() {
        if (instance == null) {
            synchronized (SniffingManager.class) {
                if (instance == null) {
                    instance = new SniffingManager();
                }
            }
        }
        return instance;
    }

    private Canceller canceller;

    private List<Thread> workers;

    private SniffingManager() {
    }

    /**
     * 停止后台测试
     */
    public void stop() {
        Logger.logInfo("040404", "cleanSniffing，后台测速强制终止！");
        // Each thread ends only when its own code checks the interrupt, so stop returns without
        // waiting for them.
        if (workers != null) {
            for (Thread worker : workers) {
                worker.interrupt();
            }
        }

        if (canceller != null) {
            canceller.cancel();
        }
    }
}
