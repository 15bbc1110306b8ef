/*
 * Singleton that measures download speed over ten seconds. Targets come from the server through
 * requestTargets and onResponseSuccess, or from defaultTargets when none are stored; start
 * shuffles them into a URL queue shared by three DownloadWorker threads that add to one byte
 * counter. A CountdownTimer starts the threads in onStart, reports a progress speed on each 1000
 * ms tick and, at the end, stops the workers and reports the average speed in KB/s to the
 * SpeedListener. stop can also be called directly to interrupt the workers and cancel the timer.
 */
package com.mobile.freewifi.core.speedtest;

import com.mobile.freewifi.util.ListUtil;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.WifiSpeedRequest;
import com.mobile.freewifi.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTester implements BaseRequestWrapper.ResponseListener<List<String>> {

    private static SpeedTester instance;

    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * 前台测速时开启的线程
     */
    private List<Thread> workers;
    /**
     * 测速URL目标地址
     */
    private List<String> targets = new ArrayList<String>();
    private SpeedListener listener;
    private CountdownTimer timer;

    public static SpeedTester getInstance() {
        if (instance == null) {
            synchronized (SpeedTester.class) {
                if (instance == null) {
                    instance = new SpeedTester();
                }
            }
        }
        return instance;
    }

    private SpeedTester() {
    }

    /**
     * 设置前台测速的监听器，监听测速进度和测速结果
     *
     * @param speedListener 监听器
     */
    public void setListener(SpeedListener speedListener) {
        // Read each time a tick or the finish runs, so a listener set during a test gets the later
        // callbacks; null silences them.
        this.listener = speedListener;
    }

    /**
     * 停止前台测试。
     */
    public void stop() {
        Logger.logInfo("040404", "cleanTesting，前台测速强制终止！");

        // Threads end at their next interrupt check; cancelling the timer stops further ticks and
        // keeps the finish callback from firing.
        if (workers != null) {
            for (Thread worker : workers) {
                worker.interrupt();
            }
        }

        if (timer != null) {
            timer.cancel();
        }

        running.set(false);
    }

    public int getInterval() {
        return 1000;
    }

    /**
     * Used by start as the finish delay and as the base from which each tick's remaining time is
     * counted down.
     */
    public long getDuration() {
        return 10 * 1000L;
    }

    public void start() {
        final AtomicLong totalBytes = new AtomicLong(0L);
        final AtomicLong finishTime = new AtomicLong(0L);
        running.set(true);

        LinkedBlockingQueue<URL> urlQueue = new LinkedBlockingQueue<URL>();

        List<String> targetList = new ArrayList<String>();

        // Copied under the same lock updateTargets uses, so a server reply arriving during start
        // cannot change the list being shuffled.
        synchronized (targets) {
            if (!targets.isEmpty()) {
                targetList.addAll(targets);
            }
        }

        if (targetList.isEmpty()) {
            targetList.addAll(defaultTargets());
        }

        if (!ListUtil.isNotEmpty(targetList)) {
            Logger.logInfo("040404", "测速目标为空");
            return;
        }

        /* 搅乱目标地址顺序 */
        Collections.shuffle(targetList, new Random(System.nanoTime()));
        Logger.logFormatted("040404", "测速目标个数为: %d", targetList.size());
        // The shuffle above is seeded from nanoTime, so the queue order differs per run; entries
        // without a scheme separator are dropped silently and malformed ones are logged and
        // dropped.
        for (String target : targetList) {
            if (target.contains("://")) {
                try {
                    URL url = new URL(target);
                    urlQueue.offer(url);
                } catch (MalformedURLException e) {
                    Logger.logFormatted("040404", "非法的url:%s, %s", target, e.getMessage());
                }
            }
        }

        // Created here but started only in onStart, after the timer has reset its flags.
        workers = new ArrayList<Thread>();
        for (int i = 0; i < 3; i++) {
            Thread worker = new Thread(new DownloadWorker(urlQueue, totalBytes, finishTime));
            workers.add(worker);
        }

        final long duration = getDuration();
        Logger.logFormatted("040404", "duration: %s", duration);
        try {
            final AtomicLong lastTotal = new AtomicLong(0L);
            timer = new CountdownTimer();
            timer.start(duration, 1000L, new CountdownTimer.StartCallback() {
                @Override
                public void onStart() {
                    Logger.logInfo("040404", "WifiSpeedTest onStart");
                    for (Thread thread : workers) {
                        thread.start();
                    }
                }
            }, new CountdownTimer.TickCallback() {
                @Override
                public void onTick(long interval, long elapsed, long remaining) {
                    // Speed per tick in KB/s: 512000 new bytes in a 1000 ms interval gives k 500
                    // and prog 500; 2048000 bytes after 2000 ms gives all 2000 and total 1000; the
                    // reported count is their mean, 750. A tick with no new bytes reports nothing.
                    long delta = totalBytes.get() - lastTotal.get();
                    if (delta != 0L) {
                        long k = delta / 1024L;
                        int prog = Math.round(1000L * k / interval);

                        long all = totalBytes.get() / 1024L;
                        int total = Math.round(1000L * all / elapsed);
                        int count = (prog + total) / 2;

                        Logger.logFormatted("040404", "pass: %d, remaining: %d, instant: %d, %d; elapse: %d, %d, speed: %d",
                                elapsed, remaining, k, prog, all, total, count);

                        if (listener != null) {
                            listener.onSpeedProgress(null, count, elapsed, remaining);
                        }
                        lastTotal.set(totalBytes.get());
                    }
                }
            }, new CountdownTimer.FinishCallback() {
                @Override
                public void onFinish(long milliSeconds) {
                    Logger.logInfo("040404", "WifiSpeedTest onFinished");
                    stop();

                    // Average over the run: finishTime is used when a worker emptied the queue,
                    // otherwise the full duration; 5000 KB over 10000 ms gives 500 KB/s.
                    long kb = totalBytes.get() / 1024L;
                    long ms = finishTime.get();
                    if (ms == 0) {
                        ms = milliSeconds;
                    }
                    int speed = Math.round(1000L * kb / ms);
                    Logger.logFormatted("040404", "总数据量:%d KB, 总耗时:%d MS, 全程均速:%d KB/s", kb, ms, speed);
                    if (listener != null) {
                        listener.onSpeedResult(null, speed);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logInfo("040404", e.getMessage());
        }
    }

    public interface SpeedListener {
        public void onSpeedProgress(String lastRate, int currRate, long pass, long remaining);

        public void onSpeedResult(String lastRate, int speed);
    }

    /**
     * The reply comes back through onResponseSuccess or onResponseFailure; a failure keeps the
     * current targets.
     */
    public void requestTargets() {
        WifiSpeedRequest.createRequest(this).sendRequest();
    }

    @Override
    public void onResponseSuccess(List<String> data, Object tag, boolean fromCache) {
        // The tag and fromCache are passed through, and updateTargets does not use them.
        updateTargets(data, tag, fromCache);
    }

    @Override
    public void onResponseFailure(Exception e, Object tag) {

    }

    public void updateTargets(List<String> urls, Object tag, boolean fromCache) {
        // An empty list leaves the previous targets in place, so an empty reply does not clear
        // them.
        if (ListUtil.isNotEmpty(urls)) {
            synchronized (targets) {
                targets.clear();
                targets.addAll(urls);
            }
        }
    }

    /**
     * Fixed fallback used by start only when no server targets are stored; start copies it into
     * its own list before shuffling.
     */
    public List<String> defaultTargets() {
        return Arrays.asList(
                "http://uploadfile.pgsjzs.com/packages/MobileAssistant/AndroidSync/pcexe/channel/AndroidSync_freewarefiles.exe",
                "https://download.microsoft.com/download/A/3/8/A38FFBF2-1122-48B4-AF60-E44F6DC28BD8/ENUS/x86/MSEInstall.exe",
                "http://download.moboplay.com/packages/MobileAssistant/moboplay/pcexe/channel/MoboPlay_freewarefiles.exe",
                "http://www.mediafire.com/file/6w0h2c81m1k9kg2/K-Lite_Codec_Pack_1244_Mega.exe",
                "http://www.apkmirror.com/wp-content/themes/APKMirror/download.php?id=133633",
                "http://down2.9apps.com:7080/group1/M01/E4/1F/p4YBAFeOgAmATHIQAQfIvakbfo0886.apk",
                "http://down2.9apps.com:7080/group1/M01/5E/76/qoYBAFgRND-AalAEA8hY_Knheqg599.apk",
                "http://down2.9apps.com:7080/group1/M00/34/EC/qoYBAFfk5XiAK8QFAFAb8IoWDkA506.apk",
                "http://download.dopdf.com/download/setup/dopdf-full.exe",
                "http://down.360safe.com/se/360se7.1.1.594.exe");
    }
}
