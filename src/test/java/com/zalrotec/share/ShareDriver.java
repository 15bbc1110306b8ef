/*
 * Test helper that stands in for the device during a share under Robolectric, where started
 * services and activities never run by themselves. startSdk puts the SDK's static init fields back
 * by reflection, initializes it on the test application and polls for its platform config.
 * runUntil then loops: it advances the main looper, feeds each queued ActService intent straight
 * to onHandleIntent, builds and sets up PlatformAssistActivity into assist, and keeps other
 * started activities in started, until the caller's condition holds.
 */
package com.zalrotec.share;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zalrotec.share.framework.ZalrotecShareSdk;
import com.zalrotec.share.framework.action.ActService;
import com.zalrotec.share.framework.platform.page.PlatformAssistActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part in a share: runs the main looper, and runs ActService and
 * PlatformAssistActivity from the intents the app starts; other started activities are kept.
 */
public final class ShareDriver {
    public final List<Intent> started = new ArrayList<>();
    public PlatformAssistActivity assist;

    /** Starts the share SDK on this test's application and waits for its config. */
    public static void startSdk() throws Exception {
        // Static fields outlive a single test, so initialized is set to false and configLoader to
        // null before sdkInitialize runs.
        for (String name : new String[]{"initialized", "configLoader"}) {
            Field f = ZalrotecShareSdk.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("initialized") ? Boolean.FALSE : null);
        }
        ZalrotecShareSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Waits at most 200 × 10 ms, about 2 s, and returns without failing if the config never
        // arrives.
        for (int i = 0; i < 200 && !ZalrotecShareSdk.hasPlatformConfig(); i++) {
            Thread.sleep(10);
        }
    }

    /** Runs until done() holds, or fails after 10 s. */
    public void runUntil(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // onHandleIntent is not public, so it is reached by reflection and runs on the test thread
        // rather than on an IntentService worker.
        Method handle = ActService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Each pass lets 40 ms of main-looper time go by, so posted and delayed main-thread
            // work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Intent i;
            // Service intents for other classes are taken off the queue and dropped.
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (ActService.class.getName().equals(i.getComponent().getClassName())) {
                    handle.invoke(Robolectric.buildIntentService(ActService.class, i).create().get(), i);
                }
            }
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && PlatformAssistActivity.class.getName().equals(i.getComponent().getClassName())) {
                    assist = Robolectric.buildActivity(PlatformAssistActivity.class, i).setup().get();
                } else {
                    started.add(i);
                }
            }
            // The looper is idled once more, so work posted by the last step still runs before
            // returning.
            if (done.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("share did not finish");
    }
}
