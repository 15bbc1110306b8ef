/*
 * Builds and posts the app's WiFi status notifications (connected, WiFi off, unreachable, free
 * networks found, no connection) as custom RemoteViews layouts. Each public show method first
 * returns if the context is null or the "wifi_notification_feature" preference is false (default
 * true), and posts under the shared id 10001, so a newer status replaces the older one. Body taps
 * go through createActivityPendingIntent, which sends the user to SplashActivity while a forced
 * update is cached. Buttons inside the layouts send broadcasts to NotificationReceiver, told apart
 * by action string. notifyFoundNetworksIfDue throttles a separate heads-up under id 10002 to one
 * per two hours and cancels it after eight seconds.
 */
package com.mobile.freewifi.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.activity.SplashActivity;
import com.mobile.freewifi.activity.WifiSpeedActivity;
import com.mobile.freewifi.activity.WifiWebViewActivity;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.network.ReachabilityState;
import com.mobile.freewifi.core.util.NetworkUtils;
import com.mobile.freewifi.headsup.HeadsUpManager;
import com.mobile.freewifi.headsup.HeadsUpNotification;
import com.mobile.freewifi.report.HeadsUpReport;
import com.mobile.freewifi.receiver.NotificationReceiver;
import com.mobile.freewifi.util.AppUpdateHelper;
import com.mobile.freewifi.util.PrefsUtil;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

import java.lang.reflect.Method;
import java.util.List;

public class WifiNotifier {

    /**
     * Removes every notification this app has posted through the manager; any exception from the
     * call is swallowed, so callers never see a failure.
     */
    public static void cancelAll(Context context) {
        NotificationManagerCompat notiManager = NotificationManagerCompat.from(context);
        if (notiManager != null) {
            try {
                notiManager.cancelAll();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the notification shade by reflection on the "statusbar" system service. The hidden
     * method is named collapse up to Jelly Bean (API 16) and collapsePanels above that. Any
     * failure, such as the method not being found, is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wifi argument must be non-null, because its SSID and RSSI are read without a check. The
     * notification is dismissible (not ongoing) and is removed when tapped.
     */
    public static void showConnectedNotification(Context context, AccessPointModel wifi) {
		if (context == null)
			return;

		if (!PrefsUtil.getBooleanWithDefault(context,"wifi_notification_feature", true)) {
			return;
		}

	    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wifi_connected_notify_layout);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContent(remoteView);
		builder.setOngoing(false);
		builder.setAutoCancel(true);
		builder.setLargeIcon(loadAppIconBitmap(context));
		builder.setSmallIcon(R.drawable.ic_launcher);

	    Intent detectIntent;
	    // The detection area opens the speed test with a "notice" flag, or the splash screen while
	    // a forced update is cached.
	    if (AppUpdateHelper.isCachedForceUpdate()) {
		    detectIntent = SplashActivity.getStartIntent(context);
	    } else {
		    detectIntent = new Intent(context, WifiSpeedActivity.class);
		    detectIntent.putExtra("notice", true);
	    }
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for an equal
		// intent and only swaps in the new extras. The disconnect broadcast below also uses code
		// 0, but it targets a different component, so it gets its own token.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, detectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.layout_detection, pendingIntent);

		Intent disconnectIntent = new Intent(context, NotificationReceiver.class);
		disconnectIntent.setAction("cct.intent.action.notification.disconnected");
	    disconnectIntent.putExtra("notice", true);
		PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(context, 0, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.layout_disconnect, disconnectPendingIntent);

		remoteView.setTextViewText(R.id.tv_wifi_name, wifi.getSSID());

		int resid;
		// Maps the raw RSSI to five buckets, 0 to 4. Around -100 dBm or weaker gives 0, and -55
		// dBm or stronger gives 4. The default branch only guards against an out-of-range level
		// and falls back to the full-strength icon.
		int level = WifiManager.calculateSignalLevel(wifi.level, 5);
		switch (level){
			case 0:
				resid = R.drawable.ic_big_blue_wifi_level0;
				break;
			case 1:
				resid = R.drawable.ic_big_blue_wifi_level1;
				break;
			case 2:
				resid = R.drawable.ic_big_blue_wifi_level2;
				break;
			case 3:
				resid = R.drawable.ic_big_blue_wifi_level3;
				break;
			case 4:
				resid = R.drawable.ic_big_blue_wifi_level4;
				break;
			default:
				resid = R.drawable.ic_big_blue_wifi_level4;
				break;
		}
		remoteView.setImageViewResource(R.id.iv_icon, resid);

		// Tapping outside the two action areas opens MainActivity, or the splash screen under a
		// forced update.
		PendingIntent it = createActivityPendingIntent(context, MainActivity.class);
		builder.setContentIntent(it);
		Notification notification = builder.build();
		NotificationManagerCompat.from(context).notify(10001, notification);
	}

	public static void showWifiOffNotification(Context context){
		if (context == null)
			return;

		if (!PrefsUtil.getBooleanWithDefault(context,"wifi_notification_feature", true)) {
			return;
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wifi_off_notify_layout);
		if(remoteView == null)
			return;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		if(builder == null)
			return;
		builder.setContent(remoteView);
		// Ongoing means the user cannot swipe this away. Auto-cancel still removes it when the
		// body is tapped.
		builder.setOngoing(true);
		builder.setAutoCancel(true);
		builder.setLargeIcon(loadAppIconBitmap(context));
		builder.setSmallIcon(R.drawable.ic_launcher);

		int resid = R.drawable.ic_wifi_off;
		int visibility = View.VISIBLE;

		remoteView.setImageViewResource(R.id.iv_icon, resid);
		remoteView.setViewVisibility(R.id.iv_turn_on, visibility);
		// The turn-on button broadcasts the turn_on_wifi action to NotificationReceiver. The whole
		// notification body instead opens MainActivity through createActivityPendingIntent.
		Intent turnonIntent = new Intent(context, NotificationReceiver.class);
		turnonIntent.setAction("cct.intent.action.notification.turn_on_wifi");
		turnonIntent.putExtra("notice", true);
		PendingIntent turnonpendingIntent = PendingIntent.getBroadcast(context, 0, turnonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.iv_turn_on, turnonpendingIntent);
		PendingIntent turnon = createActivityPendingIntent(context, MainActivity.class);
		if (turnon == null || builder == null)
			return;
		builder.setContentIntent(turnon);
		Notification notification = builder.build();
		NotificationManagerCompat notiManager = NotificationManagerCompat.from(context);
		if (notiManager == null) {
			return;
		}
		notiManager.notify(10001, notification);
		// The "show/off" analytics event is sent only after notify has been reached.
		WaReporter.report("forced", WaEventBuilder.create().category("notice").put("subm", "show").action("off"), new String[0]);
	}

	/**
	 * The wifi argument must be non-null. The icon is always the weakest-signal drawable, whatever
	 * the real RSSI is, and the summary line is made visible with the unavailable-network text.
	 */
	public static void showUnreachableNotification(Context context, AccessPointModel wifi, ReachabilityState state) {
		if (context == null)
			return;

		if (!PrefsUtil.getBooleanWithDefault(context,"wifi_notification_feature", true)) {
			return;
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wifi_unreachable_notify_layout);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContent(remoteView);
		builder.setOngoing(true);
		builder.setAutoCancel(true);
		builder.setLargeIcon(loadAppIconBitmap(context));
		builder.setSmallIcon(R.drawable.ic_launcher);

		remoteView.setImageViewResource(R.id.iv_icon, R.drawable.ic_big_blue_wifi_level0);
		remoteView.setTextViewText(R.id.tv_wifi_name, wifi.getSSID());
		remoteView.setViewVisibility(R.id.tv_summary, View.VISIBLE);
		remoteView.setTextViewText(R.id.tv_summary, context.getString(R.string.unavailable_network));

		PendingIntent it = createActivityPendingIntent(context, MainActivity.class);
		builder.setContentIntent(it);

		// Insert the disconnected listener
		Intent disconnectIntent = new Intent(context, NotificationReceiver.class);
		disconnectIntent.setAction("cct.intent.action.notification.disconnected");
		// Extras are not part of PendingIntent matching. This intent therefore shares the token
		// made in showConnectedNotification, and FLAG_UPDATE_CURRENT replaces that token's extras
		// with these, which carry no "notice" flag.
		PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(context, 0, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.layout_disconnect, disconnectPendingIntent);

		// Insert the Login action
		if(state == ReachabilityState.NEED_LOGIN){
            // Under a cached forced update the login button opens the splash screen instead.
            Intent login;
            if (AppUpdateHelper.isCachedForceUpdate()) {
                login = SplashActivity.getStartIntent(context);
            } else {
	            // The login target is the web view screen with its built arguments plus the
	            // "notice" flag.
	            login = new Intent(context, WifiWebViewActivity.class);
	            Bundle bundle = WifiWebViewActivity.buildArguments(context);
	            bundle.putBoolean("notice", true);
                login.putExtras(bundle);
            }
            // Flags 0 returns an existing matching PendingIntent unchanged, so extras from an
            // earlier login intent stay in effect.
            PendingIntent loginPendingIntent = PendingIntent.getActivity(context, 0,
                    login, 0);
            remoteView.setOnClickPendingIntent(R.id.layout_login, loginPendingIntent);
            remoteView.setViewVisibility(R.id.layout_login, View.VISIBLE);
			// The shade is collapsed only in the login case, right before the notification is
			// posted.
			collapseStatusBar(context);
		}

		Notification notification = builder.build();
		NotificationManagerCompat.from(context).notify(10001, notification);
	}

	/**
	 * The list must be non-null. The title shows its size, and the icon reflects only the first
	 * entry's signal, so the caller's ordering decides which network drives the icon.
	 */
	public static void showDiscoveryNotification(Context context, List<AccessPointModel> unconnectedWifies) {
		if (context == null)
			return;

		if (!PrefsUtil.getBooleanWithDefault(context,"wifi_notification_feature", true)) {
			return;
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wifi_discovery_notify_layout);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContent(remoteView);
		builder.setOngoing(false);
		builder.setAutoCancel(true);
		builder.setLargeIcon(loadAppIconBitmap(context));
		builder.setSmallIcon(R.drawable.ic_launcher);

		// An empty list keeps this default drawable, which is a different resource from the
		// ic_big_ level icons used when there is an entry.
		int resid = R.drawable.blue_wifi_level4;
		if (unconnectedWifies.size() != 0) {
			int level = WifiManager.calculateSignalLevel(unconnectedWifies.get(0).level, 5);
			switch (level) {
				case 0:
					resid = R.drawable.ic_big_blue_wifi_level0;
					break;
				case 1:
					resid = R.drawable.ic_big_blue_wifi_level1;
					break;
				case 2:
					resid = R.drawable.ic_big_blue_wifi_level2;
					break;
				case 3:
					resid = R.drawable.ic_big_blue_wifi_level3;
					break;
				case 4:
					resid = R.drawable.ic_big_blue_wifi_level4;
					break;
				default:
					resid = R.drawable.ic_big_blue_wifi_level4;
					break;
			}
		}
		remoteView.setImageViewResource(R.id.iv_icon, resid);

		// Insert the title
		remoteView.setTextViewText(R.id.tv_wifi_name, context.getString(R.string.find_free_network, unconnectedWifies.size()));

		// Build the intent to connect wifi
		Intent connect = new Intent(context, NotificationReceiver.class);
		connect.setAction("cct.intent.action.notification.connectnow");
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_connect_now", true);
		connect.putExtras(bundle);
		// FLAG_CANCEL_CURRENT cancels any earlier matching broadcast PendingIntent and creates a
		// new one. Connect buttons on stale copies of this notification therefore stop firing.
		PendingIntent connectPi = PendingIntent.getBroadcast(context, 0, connect, PendingIntent.FLAG_CANCEL_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.btn_connect, connectPi);
		// The same connect-now broadcast serves both the button and a tap on the notification
		// body.
		builder.setContentIntent(connectPi);
		NotificationManagerCompat.from(context).notify(10001, builder.build());

		WaReporter.report("forced", WaEventBuilder.create().category("notice").put("subm", "show").action("discovery"), new String[0]);
	}

	/**
	 * The notification is dismissible. It shows the no-connection text with the weakest-signal
	 * icon, and a tap opens MainActivity or the splash screen.
	 */
	public static void showNoConnectionNotification(Context context) {
		if (context == null)
			return;

		if (!PrefsUtil.getBooleanWithDefault(context,"wifi_notification_feature", true)) {
			return;
		}

		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.wifi_no_connected_notify_layout);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setOngoing(false);
		builder.setAutoCancel(true);
		builder.setLargeIcon(loadAppIconBitmap(context));
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContent(view);
		view.setTextViewText(R.id.tv_wifi_content, context.getString(R.string.wifi_no_connected));
		view.setImageViewResource(R.id.iv_icon, R.drawable.ic_big_blue_wifi_level0);
		PendingIntent it = createActivityPendingIntent(context, MainActivity.class);
		builder.setContentIntent(it);
		Notification notification = builder.build();
		NotificationManagerCompat.from(context).notify(10001, notification);
		WaReporter.report("forced", WaEventBuilder.create().category("notice").put("subm", "show").action("no"), new String[0]);
	}

    /**
     * Under a cached forced update, cls is ignored. The splash screen is started with
     * NEW_TASK|CLEAR_TASK so that it replaces any existing task. Otherwise cls is started with no
     * flags or extras. Both branches use request code 0, so every caller asking for the same class
     * shares one PendingIntent.
     */
    private static PendingIntent createActivityPendingIntent(Context context, Class<?> cls){
        PendingIntent pi = null;
        if (AppUpdateHelper.isCachedForceUpdate()) {
            Intent it = new Intent(context, SplashActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pi = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent it = new Intent(context, cls);
            pi = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pi;
    }

	/**
	 * The alert is allowed only when canShowFoundNetworkAlert passes. A stored time of 0 means no
	 * alert has ever been shown. The check is repeated inside the else branch just before posting.
	 */
	public static void notifyFoundNetworksIfDue(int availableCount, Context context) {
		if (!canShowFoundNetworkAlert())
			return;

		long lastShownTime = PrefsUtil.getLongWithDefault(WifiApplication.getAppContext(), "notify_firsttime", 0L);
		if (0 == lastShownTime) {
			// The timestamp is written before showing, so the two-hour window restarts even if
			// showFoundNetworkHeadsUp returns early on a null context.
			PrefsUtil.putLong(WifiApplication.getAppContext(), "notify_firsttime", System.currentTimeMillis());
			showFoundNetworkHeadsUp(context, availableCount);
		} else {
			// Show again only after two hours have passed
			boolean isDue = System.currentTimeMillis() - lastShownTime > 7200000L ? true : false;
			if(isDue && canShowFoundNetworkAlert()) {
				PrefsUtil.putLong(WifiApplication.getAppContext(), "notify_firsttime", System.currentTimeMillis());
				showFoundNetworkHeadsUp(context, availableCount);
			}
		}
	}

	/**
	 * True only when the app is in the background and NetworkUtils.getNetworkType does not return
	 * TYPE_WIFI.
	 */
	private static boolean canShowFoundNetworkAlert() {
		boolean can;
		int connectionType = NetworkUtils.getNetworkType(WifiApplication.getAppContext());
		can = !WifiApplication.getInstance().isStarted() && NetworkUtils.TYPE_WIFI != connectionType;
    	return can;
	}

	/**
	 * Builds two views of the same alert. The first is an inflated View used as the heads-up
	 * content, whose button starts MainActivity directly. The second is a RemoteViews normal
	 * layout whose button fires pIntent.
	 */
	private static void showFoundNetworkHeadsUp(Context context, int count) {
		if (context == null)
			return;

		Intent connectNowIntent = new Intent(WifiApplication.getInstance(), MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_connect_now", true);
		bundle.putBoolean("headsup_connect_now", true);
		connectNowIntent.putExtras(bundle);
		// Request code 11 keeps this token separate from the code-0 MainActivity intent made by
		// createActivityPendingIntent, so neither overwrites the other's extras.
		PendingIntent pIntent = PendingIntent.getActivity(WifiApplication.getInstance(), 11, connectNowIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		HeadsUpManager headsUpManager = HeadsUpManager.getInstance(WifiApplication.getInstance());
		View headsUpView = View.inflate(context, R.layout.wifi_find_freewifi_notify_layout, null);
		((TextView) headsUpView.findViewById(R.id.tv_avai_count)).setText(count + " ");
		Button headsupConnectBtn = (Button) headsUpView.findViewById(R.id.btn_connect);
		headsupConnectBtn.setText(context.getResources().getString(R.string.connect));
		headsupConnectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context != null) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("extra_connect_now", true);
					// This direct path passes only extra_connect_now, while pIntent also carries
					// headsup_connect_now. MainActivity can therefore tell which path was taken.
					MainActivity.start(context, bundle);
					HeadsUpReport.reportHeadsUpConnect();
				}
			}
		});

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wifi_find_freewifi_notify_normal_layout);
		remoteView.setTextViewText(R.id.tv_avai_count, count + " ");
		remoteView.setOnClickPendingIntent(R.id.btn_connect, pIntent);

		HeadsUpNotification headsUp = new HeadsUpNotification.HeadsUpBuilder(WifiApplication.getInstance())
				.withContentTitle(count + " " + context.getResources().getString(R.string.available_wifi_network))
				.withLargeIcon(loadAppIconBitmap(context))
				.withSmallIcon(R.drawable.ic_launcher)
				.withContentIntent(pIntent)
				.withNumber(2)
				.withContentText(count + " " + context.getResources().getString(R.string.available_wifi_network))
				.withContent(remoteView)
				.buildHeadsUp();
		// The inflated view is attached after buildHeadsUp, alongside the RemoteViews given to the
		// builder.
		headsUp.setContentView(headsUpView);
		// Id 10002 differs from the 10001 used by the status notifications, so the heads-up never
		// replaces them.
		headsUpManager.enqueueWithPriority(10002, headsUp);
		HeadsUpReport.reportHeadsUpMessage();
		final Runnable r = new Runnable() {
			public void run() {
				HeadsUpManager.getInstance(WifiApplication.getAppContext()).cancelNotification(10002);
			}
		};
		// The heads-up is cancelled by id after 8,000 ms whether or not the user acted on it.
		WifiApplication.postDelayed(r, 8000L);
	}

	/**
	 * The launcher icon is decoded afresh on every call; nothing is cached between notifications.
	 */
	private static Bitmap loadAppIconBitmap(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}
}
