/*
 * Drives a countdown with tasks posted through WifiApplication.postDelayed: start resets the
 * flags, calls onStart at once, then schedules a tick task that reposts itself every interval and
 * a single finish task after duration. cancel stops both, since ticks check isRunning and the
 * finish task checks cancelled; the finish task sets finished, which also ends the ticks.
 */
package com.mobile.freewifi.core.speedtest;

import com.mobile.freewifi.WifiApplication;

public class CountdownTimer {
    private boolean running;

    private boolean cancelled;

    private int tickCount = 0;

    private boolean finished;

    public interface StartCallback {
        void onStart();
    }

    public interface TickCallback {
        void onTick(long pass, long elapse, long remaining);
    }

    public interface FinishCallback {
        void onFinish(long milliSeconds);
    }

    public final synchronized void cancel() {
        cancelled = true;
    }

    public synchronized void start(final long duration, final long interval, final StartCallback startCallback, final TickCallback tickCallback, final FinishCallback finishCallback) {
        running = true;
        cancelled = false;
        finished = false;
        tickCount = 0;

        if (startCallback == null || tickCallback == null || finishCallback == null) {
            throw new IllegalArgumentException();
        }

        startCallback.onStart();

        if (duration <= 0) {
            finishCallback.onFinish(0);
        }

        WifiApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRunning()) {
                    tickCount++;
                    // Elapsed comes from the tick count, not the clock: interval 1000 at the third
                    // tick gives elapsed 3000 and remaining 7000 of a 10000 duration.
                    long elapsed = interval * tickCount;
                    long remaining = duration - elapsed;

                    tickCallback.onTick(interval, elapsed, remaining);
                    WifiApplication.postDelayed(this, interval);
                }

            }
        }, interval);

        WifiApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    finished = true;
                    finishCallback.onFinish(duration);
                }
            }

        }, duration);
    }

    public boolean isRunning() {
        return !cancelled && !finished && running;
    }
}
