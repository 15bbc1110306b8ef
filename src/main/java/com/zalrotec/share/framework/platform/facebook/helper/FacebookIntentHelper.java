package com.zalrotec.share.framework.platform.facebook.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.zalrotec.share.framework.UrlEncoder;
import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.exception.CancelException;
import com.zalrotec.share.framework.exception.CodedException;

import java.util.Set;

/**
 * The parts of the Facebook app's intent protocol that the login and share handlers use: results
 * come back under BRIDGE_ARGS (errors) and RESULT_ARGS (answer), or as plain extras from the web
 * dialog.
 */
public final class FacebookIntentHelper {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final String BRIDGE_ARGS = "com.facebook.platform.protocol.BRIDGE_ARGS";
    static final String RESULT_ARGS = "com.facebook.platform.protocol.RESULT_ARGS";

    /** The intent, if an activity of the Facebook app takes it; else null. */
    public static Intent resolveIntent(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || !FACEBOOK_PACKAGE.equals(info.activityInfo.packageName)) {
            return null;
        }
        return intent;
    }

    public static Bundle getErrorData(Intent intent) {
        Bundle bridge = intent.getBundleExtra(BRIDGE_ARGS);
        return bridge != null ? bridge.getBundle("error") : null;
    }

    /** Null for no error, a cancel for a user cancel, else a coded error. */
    public static AbstractException toException(Bundle error) {
        if (error == null) {
            return null;
        }
        String type = error.getString("error_type");
        if ("UserCanceled".equalsIgnoreCase(type) || "OperationCanceled".equalsIgnoreCase(type)) {
            return new CancelException("Facebook", "用户取消");
        }
        return new CodedException("Facebook", 22004, error.getString("error_description"));
    }

    public static Bundle getResultBundle(Intent intent) {
        Bundle result = intent.getBundleExtra(RESULT_ARGS);
        return result != null ? result : intent.getExtras();
    }

    /** "post", "cancel", or null when the answer does not say. */
    public static String getResultAction(Bundle result) {
        return result.getString("completionGesture");
    }

    public static Intent createLoginIntent(Context context, String appId, Set<String> permissions, String e2e,
                                           boolean rerequest, String audience, String authId) {
        Intent intent = new Intent().setClassName(FACEBOOK_PACKAGE, "com.facebook.katana.ProxyAuth")
                .putExtra("client_id", appId)
                .putExtra("e2e", e2e)
                .putExtra("response_type", "token,signed_request")
                .putExtra("return_scopes", "true")
                .putExtra("default_audience", audience)
                .putExtra("auth_type", rerequest ? "rerequest" : null)
                .putExtra("auth_id", authId);
        if (!permissions.isEmpty()) {
            intent.putExtra("scope", android.text.TextUtils.join(",", permissions));
        }
        return resolveIntent(context, intent);
    }

    public static String createLoginArgument() {
        return "{\"init\":" + System.currentTimeMillis() + "}";
    }

    /** The web login page; it redirects to fbconnect://success with access_token and signed_request. */
    public static String getLoginUrl(String appId) {
        return "https://m.facebook.com/v2.8/dialog/oauth?client_id=" + UrlEncoder.encode(appId)
                + "&redirect_uri=" + UrlEncoder.encode("fbconnect://success")
                + "&response_type=token,signed_request&scope=public_profile&display=touch";
    }
}
