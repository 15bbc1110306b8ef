/*
 * Holds one heads-up entry for HeadsUpManager: its built Notification, title, text, small icon,
 * optional custom view, and an int priority that the manager uses as notification id and queue
 * key. The nested HeadsUpBuilder creates the entry in its constructor and mirrors title, text and
 * icon into it as they are set. buildHeadsUp then attaches the built Notification, the action list
 * and the builder itself. Keeping the builder lets build() and the manager produce fresh
 * Notifications later, with the stored small icon reapplied.
 */
package com.mobile.freewifi.headsup;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a built notification together with the text and small icon it was built from. Instances come
 * only from HeadsUpBuilder, because the constructor is private.
 */
public class HeadsUpNotification {

	/**
	 * Read through getTimeout; nothing in this class changes it from 8, and no unit is given here.
	 */
	private long timeout = 8;
	private Context context;
	private Notification notification;
	private HeadsUpBuilder builder;
	private CharSequence contentTitle;
	private CharSequence contentText;
	private int smallIcon;
	private View contentView;
	/**
	 * Set by HeadsUpManager.enqueueWithPriority and used there as notification id and queue key;
	 * it is separate from the NotificationCompat priority set through withPriority.
	 */
	private int priority;
	private List<NotificationCompat.Action> actions;
	private boolean expanded;
	private boolean sticky = false;
	/**
	 * With no custom view, a true value lets HeadsUpManager post the entry to the tray on API 21
	 * and up instead of showing the overlay; nothing here sets it to false.
	 */
	private boolean swipeable = true;
	private long animationDuration = 600;

	private HeadsUpNotification(Context context) {
		this.context = context;
	}

	protected void setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
	}

	protected void setContentTitle(CharSequence contentTitle) {
		this.contentTitle = contentTitle;
	}

	protected void setContentText(CharSequence contentText) {
		this.contentText = contentText;
	}

	public long getTimeout() {
		return timeout;
	}

	public CharSequence getContentTitle() {
		return contentTitle;
	}

	public CharSequence getContentText() {
		return contentText;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public Notification getNotification() {
		return notification;
	}

	protected void setNotification(Notification notification) {
		this.notification = notification;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public int getPriority() {
		return priority;
	}

	protected void setPriority(int priority) {
		this.priority = priority;
	}

	public List<NotificationCompat.Action> getActions() {
		return actions;
	}

	public void setActions(List<NotificationCompat.Action> actions) {
		this.actions = actions;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Needs buildHeadsUp to have run, because that is the only place the builder is attached; each
	 * call makes a fresh Notification with the priority reset to 0.
	 */
	public Notification build() {
		return getBuilder().buildNotification();
	}

	public HeadsUpBuilder getBuilder() {
		return builder;
	}

	private void setBuilder(HeadsUpBuilder builder) {
		this.builder = builder;
	}

	public boolean isSticky() {
		return sticky;
	}

	public boolean isSwipeable() {
		return swipeable;
	}

	/**
	 * Builder that writes the title, text and small icon into its HeadsUpNotification as well as into
	 * the base builder.
	 */
	public static class HeadsUpBuilder extends NotificationCompat.Builder {

		private HeadsUpNotification headsUp;
		/**
		 * buildHeadsUp hands this same list object to the heads-up.
		 */
		private List<NotificationCompat.Action> actions = new ArrayList<>();

		// Base builder setters are routed to the typed setters of this builder
		@Override
		public NotificationCompat.Builder setSmallIcon(int icon) {
			// Stores the icon on the heads-up and sets it on the base builder, as withSmallIcon()
			// does.
			return withSmallIcon(icon);
		}

		@Override
		public NotificationCompat.Builder setWhen(long when) {
			return withWhen(when);
		}

		@Override
		public NotificationCompat.Builder setContentIntent(PendingIntent intent) {
			return withContentIntent(intent);
		}

		@Override
		public NotificationCompat.Builder setLargeIcon(Bitmap bitmap) {
			return withLargeIcon(bitmap);
		}

		@Override
		public NotificationCompat.Builder setContent(RemoteViews views) {
			return withContent(views);
		}

		@Override
		public NotificationCompat.Builder setContentTitle(CharSequence text) {
			return withContentTitle(text);
		}

		@Override
		public NotificationCompat.Builder setAutoCancel(boolean autoCancel) {
			return withAutoCancel(autoCancel);
		}

		@Override
		public NotificationCompat.Builder setPriority(int priority) {
			return withPriority(priority);
		}

		@Override
		public NotificationCompat.Builder setContentText(CharSequence text) {
			return withContentText(text);
		}

		@Override
		public NotificationCompat.Builder setOngoing(boolean ongoing) {
			return withOngoing(ongoing);
		}

		@Override
		public NotificationCompat.Builder setNumber(int number) {
			return withNumber(number);
		}

		@Override
		public NotificationCompat.Builder setContentInfo(CharSequence info) {
			return withContentInfo(info);
		}

		/**
		 * This is the one HeadsUpNotification the builder fills; repeated buildHeadsUp calls
		 * return that same object with its Notification replaced.
		 */
		public HeadsUpBuilder(Context context) {
			super(context);
			headsUp = new HeadsUpNotification(context);
		}

		public HeadsUpBuilder withContentTitle(CharSequence text) {
			headsUp.setContentTitle(text);
			// This must stay super.setContentTitle: setContentTitle is overridden to call this
			// method, so an unqualified call would recurse forever. The same holds for every super
			// call below.
			super.setContentTitle(text);
			return this;
		}

		public HeadsUpBuilder withContentText(CharSequence text) {
			headsUp.setContentText(text);
			super.setContentText(text);
			return this;
		}

		/**
		 * Unlike withSmallIcon, only the heads-up copy changes; the base builder gets this icon
		 * when buildNotification or withSmallIcon runs.
		 */
		public HeadsUpBuilder withHeadsUpSmallIcon(int icon) {
			headsUp.setSmallIcon(icon);
			return this;
		}

		public HeadsUpBuilder withSmallIcon(int icon) {
			headsUp.setSmallIcon(icon);
			super.setSmallIcon(icon);
			return this;
		}

		public HeadsUpNotification buildHeadsUp() {
			// The Notification is built from what the base builder holds now; later with... calls
			// do not change it, but build() on the heads-up rebuilds.
			headsUp.setNotification(build());
			headsUp.setActions(actions);
			// Attaching the builder is what lets HeadsUpNotification.build and the manager's tray
			// path rebuild later.
			headsUp.setBuilder(this);
			return headsUp;
		}

		/**
		 * Before each rebuild, pushes the stored heads-up icon into the base builder and resets
		 * the priority to 0.
		 */
		private Notification buildNotification() {
			super.setSmallIcon(headsUp.getSmallIcon());
			withPriority(0);
			// Each call returns a new Notification from the current state of the base builder.
			return build();
		}

		public HeadsUpBuilder withOngoing(boolean ongoing) {
			super.setOngoing(ongoing);
			return this;
		}

		public HeadsUpBuilder withPriority(int priority) {
			// This is the NotificationCompat priority, not the heads-up's int priority that serves
			// as id.
			super.setPriority(priority);
			return this;
		}

		public HeadsUpBuilder withAutoCancel(boolean autoCancel) {
			super.setAutoCancel(autoCancel);
			return this;
		}

		public HeadsUpBuilder withLargeIcon(Bitmap bitmap) {
			super.setLargeIcon(bitmap);
			return this;
		}

		public HeadsUpBuilder withWhen(long when) {
			super.setWhen(when);
			return this;
		}

		public HeadsUpBuilder withContent(RemoteViews views) {
			super.setContent(views);
			return this;
		}

		public HeadsUpBuilder withContentIntent(PendingIntent intent) {
			super.setContentIntent(intent);
			return this;
		}

		public HeadsUpBuilder withContentInfo(CharSequence info) {
			super.setContentInfo(info);
			return this;
		}

		public HeadsUpBuilder withNumber(int number) {
			super.setNumber(number);
			return this;
		}
	}
}
