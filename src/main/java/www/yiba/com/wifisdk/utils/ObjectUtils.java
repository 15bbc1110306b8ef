/*
 * Bridges to the "wifisafe" native library, which is loaded once when the class initialises. Load
 * failures are swallowed, so native calls fail later instead. The waiting methods poll the loaded
 * flag in 10 ms sleeps up to a cap, then carry on whether or not loading finished.
 */
package www.yiba.com.wifisdk.utils;

import android.content.Context;
import android.view.View;

public class ObjectUtils {
	/**
	 * Volatile, so a write from another thread is seen by the polling loops.
	 */
	static volatile boolean loaded = false;

	static {
		try {
			System.loadLibrary("wifisafe");
		} catch (Throwable t) {
		}
	}

	public static void startInitThread(Context context) {
		InitThread initThread = new InitThread(context);
		initThread.start();
	}

	public static void waitForLoad() {
		int timeout = 0;
		int timeoutColdown = 2000;// 最大等待时间
		// The loop stops once timeout exceeds 2000, which takes at most 201 sleeps (2010 ms). An
		// interrupt skips the increment, so repeated interrupts lengthen the wait.
		while (!loaded && !(timeout > timeoutColdown)) {
			try {
				Thread.sleep(10);
				timeout += 10;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static Object waitForWifiFragment(Context context,boolean isUpdate) {
		int timeout = 0;
		int timeoutColdown = 4000;// 最大等待时间
		// Same polling with a 4000 cap; getWifiFragment is called even when loading timed out.
		while (!loaded && !(timeout > timeoutColdown)) {
			try {
				Thread.sleep(10);
				timeout += 10;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return getWifiFragment(context);
	}

	static native Object initJNIFile(Context context);

	public static native Object getWifiSettingFragment(Context context);

	public static native Object getShareManagerFragment(Context context);

	private static native Object getWifiFragment(Context context);

	public static native void loginWifi(Context context, boolean isUpdate);

	public static native Object newLocalNotification(Context context);

	public static native void updateView(Context context, Object notification);

	public static native Object getCommonServiceUitl2(Context context);

	public static native Object getAdView(Context context, View adview);

	public native static void event(Context context, String key);

	public native static void device(Context context, boolean isUpdate);
}
