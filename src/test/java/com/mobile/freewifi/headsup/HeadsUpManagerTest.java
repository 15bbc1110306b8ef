/*
 * Tests HeadsUpManager with notifications built by `builder()`. A notification given a content
 * view shows as an overlay in the shadow window manager and is also posted under its id, while one
 * without a content view only goes to the tray. Time is moved with `idleFor` so that timed hiding
 * runs, and `overlays()` reads the views the window manager holds at that moment.
 */
package com.mobile.freewifi.headsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.widget.HeadsUpView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The heads-up: an overlay with its content, a tap fires its intent, it slides out on timeout. */
@RunWith(RobolectricTestRunner.class)
public class HeadsUpManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The manager is a singleton that keeps its first context and its queue: each test starts a new one. */
    @Before
    public void newManager() {
        ReflectionHelpers.setStaticField(HeadsUpManager.class, "instance", null);
    }

    private HeadsUpNotification.HeadsUpBuilder builder() {
        // A broadcast PendingIntent with the action "open", so a tap shows up among the
        // application's broadcast intents.
        PendingIntent open = PendingIntent.getBroadcast(app, 0, new Intent("open"), 0);
        return new HeadsUpNotification.HeadsUpBuilder(app).withSmallIcon(R.drawable.ic_launcher)
                .withContentTitle("3 free Wi-Fi networks around").withContentIntent(open);
    }

    private List<View> overlays() {
        // `Shadow.extract` returns the shadow that records the views added to the window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void overlayShowsContentFiresIntentOnTapAndSlidesOutOnTimeout() {
        HeadsUpNotification headsUp = builder().buildHeadsUp();
        TextView content = new TextView(app);
        content.setText("3 free Wi-Fi networks around");
        headsUp.setContentView(content);
        // The overlay is read right after the enqueue, without idling the looper.
        HeadsUpManager.getInstance(app).enqueueWithPriority(10002, headsUp);
        HeadsUpView view = (HeadsUpView) overlays().get(0);
        // The overlay's container holds the given content view as its first child.
        assertEquals(content, view.container.getChildAt(0));
        // The overlay's notification is also posted under id 10002 with the builder's icon.
        assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(10002).getSmallIcon().getResId());

        view.container.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("open", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // After the tap, the overlay is gone within 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(overlays().isEmpty());

        HeadsUpNotification next = builder().buildHeadsUp();
        next.setContentView(new TextView(app));
        // Reuses id 10002 after the first overlay has left.
        HeadsUpManager.getInstance(app).enqueueWithPriority(10002, next);
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        // With no tap, the overlay is still shown after 7 s.
        assertEquals(1, overlays().size());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // It is gone 3 s later, so the timeout falls between 7 and 10 s.
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutContentViewItGoesToTheTrayWithItsIcon() {
        // No `setContentView`, so the notification goes straight to the tray.
        HeadsUpManager.getInstance(app).enqueueWithPriority(7, builder().buildHeadsUp());
        assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(7).getSmallIcon().getResId());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void anIconSetThroughTheBaseSetterReachesTheOverlaysNotification() {
        HeadsUpNotification.HeadsUpBuilder builder = new HeadsUpNotification.HeadsUpBuilder(app);
        // The inherited `setSmallIcon`, not `withSmallIcon`, must still reach the posted
        // notification.
        builder.setSmallIcon(R.drawable.ic_launcher);
        HeadsUpNotification headsUp = builder.withContentTitle("3 free Wi-Fi networks around").buildHeadsUp();
        headsUp.setContentView(new TextView(app));
        HeadsUpManager.getInstance(app).enqueueWithPriority(10003, headsUp);
        assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(10003).getSmallIcon().getResId());
    }

    @Test
    public void trayEntriesQueuedBehindAnOverlayAreAllPostedWhenItGoes() {
        HeadsUpManager manager = HeadsUpManager.getInstance(app);
        HeadsUpNotification overlay = builder().buildHeadsUp();
        overlay.setContentView(new TextView(app));
        // Notification 20 has a content view and takes the overlay; 21 and 22 are tray-only and
        // are queued behind it.
        manager.enqueueWithPriority(20, overlay);
        manager.enqueueWithPriority(21, builder().buildHeadsUp());
        manager.enqueueWithPriority(22, builder().buildHeadsUp());
        manager.hideHeadsUp();
        // Hiding the overlay and letting 2 s pass should post both queued notifications.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(21).getSmallIcon().getResId());
        assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(22).getSmallIcon().getResId());
    }
}
