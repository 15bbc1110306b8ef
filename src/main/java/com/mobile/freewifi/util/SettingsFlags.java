package com.mobile.freewifi.util;

import android.content.Context;

public class SettingsFlags {

	/**
	 * Defaults to true when the preference was never set.
	 */
	public static final boolean isNotifyUpdatesEnabled(Context context) {
        return PrefsUtil.getBooleanWithDefault(context, "notify_updates", true);
    }
	
	/**
	 * Defaults to false when the preference was never set.
	 */
	public static final boolean isSaveDataEnabled(Context context) {
        return PrefsUtil.getBooleanWithDefault(context, "save_data", false);
    }
}
