package com.mobile.freewifi.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    private static final int CPU_COUNT;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
    }

    private static int poolSize;

    /**
     * Reads CPU_COUNT, so the static block setting it must stay above this line; otherwise it
     * would read 0.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;


    static {
        if (4 <= CPU_COUNT) {
            // Capped at 6: 8 CPUs give 6, 4 CPUs give 5.
            poolSize = CPU_COUNT + 1 > 6 ? 6 : CPU_COUNT + 1;
        } else if (2 < CPU_COUNT) {
            poolSize = CORE_POOL_SIZE;
        } else {
            poolSize = CORE_POOL_SIZE;
        }
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolExecutor #" + threadNumber.getAndIncrement());
        }
    };

    public static final ExecutorService THREAD_POOL_EXECUTOR =
            Executors.newCachedThreadPool(threadFactory);    

    /**
     * Runs submitted tasks one at a time in submission order on the shared cached pool.
     */
    public static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable activeTask;

        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        // Scheduling in finally keeps the queue moving even when a task throws.
                        scheduleNext();
                    }
                }
            });
            // Only starts the chain when idle; otherwise the running task's finally picks this one
            // up.
            if (activeTask == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((activeTask = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(activeTask);
            }
        }
    }

}
