/*
 * Shows heads-up notifications one at a time as an overlay window at the top of the screen, and
 * queues any that arrive while one is up. enqueue adds an entry and, when nothing is showing,
 * showNext takes the head of the queue. showNext either posts that entry to the tray or adds a
 * HeadsUpView through the WindowManager and slides it in. slideOut moves the view away, then
 * hideHeadsUp removes it and calls showNext a second later, so the queue drains as each view
 * leaves. An entry's int priority is both its queue key and its notification id.
 */
package com.mobile.freewifi.headsup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Gravity;
import android.view.WindowManager;

import com.mobile.freewifi.widget.HeadsUpView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HeadsUpManager {

	private WindowManager windowManager;
	private HeadsUpView headsUpView;
	private Context context;
	/**
	 * True while an entry from the queue is on screen; enqueue starts showNext only when it is
	 * false.
	 */
	private boolean showing = false;
	private NotificationManagerCompat notificationManager = null;
	private Queue<HeadsUpNotification> queue;
	/**
	 * Queued entries keyed by priority, so there is at most one queued entry per priority.
	 */
	private Map<Integer, HeadsUpNotification> pendingById;
	private static HeadsUpManager instance = null;

	private HeadsUpManager(Context context) {
		this.context = context;
		pendingById = new HashMap<>();
		queue = new LinkedList<>();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		notificationManager = NotificationManagerCompat.from(context);
	}

	/**
	 * The context given on the first call is kept for the life of the instance; contexts passed on
	 * later calls are ignored.
	 */
	public static HeadsUpManager getInstance(Context context) {
		if (instance == null) {
			instance = new HeadsUpManager(context);
		}
		return instance;
	}

	/**
	 * An entry whose priority is already queued replaces the older one and goes to the back: with
	 * queue [p1, p2], enqueuing a new p1 gives [p2, new p1].
	 */
	public synchronized void enqueue(HeadsUpNotification nHeadsUp) {
		if (pendingById.containsKey(nHeadsUp.getPriority())) {
			queue.remove(pendingById.get(nHeadsUp.getPriority()));
		}
		pendingById.put(nHeadsUp.getPriority(), nHeadsUp);
		queue.add(nHeadsUp);
		if (!showing) {
			showNext();
		}
	}

	public synchronized void enqueueWithPriority(int priority, HeadsUpNotification nHeadsUp) {
		nHeadsUp.setPriority(priority);
		enqueue(nHeadsUp);
	}

	private synchronized void showNext() {
		if (!queue.isEmpty()) {
			final HeadsUpNotification nHeadsUp = queue.poll();
			pendingById.remove(nHeadsUp.getPriority());
			// On API 21 and up, a notification without a custom view is posted to the system tray
			// instead, and the queue goes on with the next entry.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && nHeadsUp.getContentView() == null && nHeadsUp.isSwipeable()) {
				showing = false;
				notificationManager.notify(nHeadsUp.getPriority(), nHeadsUp.getBuilder().withSmallIcon(nHeadsUp.getSmallIcon()).build());
				// Each entry posted to the tray moves straight on to the next, so a run of such
				// entries is posted within one call.
				showNext();
			} else {
				showing = true;
				showHeadsUp(nHeadsUp);
			}
		} else {
			showing = false;
		}
	}

	private void showHeadsUp(HeadsUpNotification nHeadsUp) {
		if (nHeadsUp != null) {
			headsUpView = new HeadsUpView(this.context, 20);
			// These parameters are a static object of HeadsUpView, so each call overwrites the
			// same instance before adding the view.
			WindowManager.LayoutParams layoutParams = HeadsUpView.layoutParams;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY (2038) instead of 2010.
			layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layoutParams.x = headsUpView.xOffset;
			layoutParams.y = 0;
			layoutParams.alpha = 1.0f;
			windowManager.addView(headsUpView, layoutParams);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				// Slides the container in from 700 pixels above its place over 500 ms.
				ObjectAnimator animator = ObjectAnimator.ofFloat(headsUpView.container, "translationY", -700.0f, 0.0f);
				animator.setDuration(500);
				animator.start();
			}
			headsUpView.setNotification(nHeadsUp);
			// When the entry carries a built Notification, it is posted to the tray as well, with
			// the priority as its id.
			if (nHeadsUp.getNotification() != null) {
				notificationManager.notify(nHeadsUp.getPriority(), nHeadsUp.getNotification());
			}
		}
	}

	public void hideHeadsUp() {
		if (headsUpView.getParent() != null) {
			windowManager.removeView(headsUpView);
			// The next entry is shown one second after removal, which leaves a gap between
			// consecutive heads-ups.
			headsUpView.postDelayed(new Runnable() {
				@Override
				public void run() {
					showNext();
				}
			}, 1000);

		}
	}

	public void slideOut() {
		if (headsUpView != null) {
			if (headsUpView.getParent() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(headsUpView.container, "translationY", 0.0f, -700.0f);
				animator.setDuration(500);
				animator.start();
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Removal waits for the slide-up to end; hideHeadsUp then takes the view
						// off and schedules the next entry.
						hideHeadsUp();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
			}
		}
	}

	public void hideIfShowing(HeadsUpNotification nHeadsUp) {
		if (nHeadsUp != null && headsUpView.getHeadsUp().getPriority() == nHeadsUp.getPriority()) {
			slideOut();
		}
	}

	/**
	 * Posts straight to the tray and bypasses the queue and the overlay; each build() call
	 * rebuilds from the stored builder.
	 */
	public void postNotification(HeadsUpNotification nHeadsUp) {
		if (nHeadsUp.build() != null && notificationManager != null) {
			notificationManager.notify(nHeadsUp.getPriority(), nHeadsUp.build());
		}
	}

	public void cancelNotification(int priority) {
		if (context != null) {
			NotificationManagerCompat compatManager = NotificationManagerCompat.from(context);
			if (compatManager != null) {
				compatManager.cancel(priority);
				// A queued entry for this id is dropped from the queue before it can be shown; a
				// shown one slides out below.
				if (pendingById != null && pendingById.containsKey(priority)) {
					queue.remove(pendingById.get(priority));
				}
				if (headsUpView != null) {
					HeadsUpNotification notification = headsUpView.getHeadsUp();
					if (headsUpView != null && notification != null && notification.getPriority() == priority) {
						slideOut();
					}
				}
			}
		}
	}
}
