package com.mobile.freewifi.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mobile.freewifi.headsup.HeadsUpManager;
import com.mobile.freewifi.headsup.HeadsUpNotification;

/**
 * The overlay window of a heads-up: shows its content view, slides out when its timeout (in
 * seconds) ends, and a tap fires its content intent (whose headsup_connect_now extra lets the
 * opened screen count the tap).
 */
public class HeadsUpView extends FrameLayout implements View.OnClickListener {

	/**
	 * Shared by every view; HeadsUpManager fills it before adding the view to the window.
	 */
	public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	public int xOffset = 0;
	public FrameLayout container;
	private HeadsUpNotification headsUp;

	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			HeadsUpManager.getInstance(getContext()).slideOut();
		}
	};

	/**
	 * padding is the margin in dp around the content.
	 */
	public HeadsUpView(Context context, int padding) {
		super(context);
		int px = (int) (padding * getResources().getDisplayMetrics().density);
		setPadding(px, px, px, px);
		container = new FrameLayout(context);
		container.setOnClickListener(this);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setNotification(HeadsUpNotification headsUp) {
		this.headsUp = headsUp;
		container.removeAllViews();
		if (headsUp.getContentView() != null) {
			container.addView(headsUp.getContentView());
		}
		removeCallbacks(timeoutTask);
		if (!headsUp.isSticky()) {
			postDelayed(timeoutTask, headsUp.getTimeout() * 1000L);
		}
	}

	public HeadsUpNotification getHeadsUp() {
		return headsUp;
	}

	@Override
	public void onClick(View v) {
		if (headsUp == null) {
			return;
		}
		PendingIntent intent = headsUp.getNotification() != null ? headsUp.getNotification().contentIntent : null;
		if (intent != null) {
			try {
				intent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
		removeCallbacks(timeoutTask);
		HeadsUpManager.getInstance(getContext()).slideOut();
	}
}
