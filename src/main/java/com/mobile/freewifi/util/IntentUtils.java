package com.mobile.freewifi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts screens of this app and of others; a start that no app can take returns false.
 */
public class IntentUtils {

    public static boolean startIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    public static boolean openIntent(Context context, Intent intent) {
        return startIntent(context, intent);
    }

    public static boolean openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return context.getPackageManager().resolveActivity(intent, 0) != null && startIntent(context, intent);
    }

    public static boolean openMarket(Context context, String marketUri) {
        return openUri(context, marketUri);
    }

    /** Opens the store page; when there is no store, opens the fallback page in a browser instead. */
    public static boolean openMarket(Context context, String marketUri, String fallbackUrl) {
        if (openUri(context, marketUri)) {
            return true;
        }
        openUri(context, fallbackUrl);
        return false;
    }
}
