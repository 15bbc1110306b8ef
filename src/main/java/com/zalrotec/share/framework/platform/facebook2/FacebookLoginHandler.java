/*
 * Runs Facebook login for the platform. canHandle answers a login action by starting the Facebook
 * app's login activity, or opens a web login page if that intent cannot be started. Both routes
 * end in handleAuthBundle: onActivityResult calls it for the app and LoginCallback calls it for
 * the web page. It checks the access token and the user id carried in the signed request. Only
 * when both are present does it send a user-info request, whose UserInfoCallback reports the
 * outcome. The callback classes in this package read the platform field directly to report
 * results.
 */
package com.zalrotec.share.framework.platform.facebook2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.exception.FacebookAuthorizeException;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformCallback;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.facebook.FacebookPlatform;
import com.zalrotec.share.framework.platform.facebook.FacebookAuthPage;
import com.zalrotec.share.framework.platform.facebook.userinfo.FacebookUserInfoRequest;
import com.zalrotec.share.framework.platform.facebook.helper.AccessTokenHelper;
import com.zalrotec.share.framework.platform.facebook.helper.FacebookIntentHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import org.json.JSONObject;

public final class FacebookLoginHandler extends PlatformMethodHandler<FacebookPlatform> {
    /**
     * Package-visible so LoginCallback and UserInfoCallback report through the same platform
     * object given to the constructor.
     */
    FacebookPlatform platform;

    public FacebookLoginHandler(FacebookPlatform platform) {
        super(platform);
        this.platform = platform;
    }

    // The signed request is "signature.payload"; the payload is URL-safe Base64-encoded JSON.
    private static String getUserIdFromSignedRequest(String signedRequest) {
        // Returned when the request is empty, does not split into exactly two parts, or fails to
        // decode or parse; callers treat empty as a missing user id.
        String userId = "";
        if (!TextUtils.isEmpty(signedRequest)) {
            try {
                String[] parts = signedRequest.split("\\.");
                // Example: for "sig.payload", where payload decodes to {"user_id":"42"}, the
                // result is "42"; a string with no dot or with two dots gives the empty default.
                if (parts.length == 2) {
                    byte[] payloadBytes = Base64.decode(parts[1], Base64.URL_SAFE);
                    String payload = new String(payloadBytes, "UTF-8");
                    JSONObject json = new JSONObject(payload);
                    // getString throws if user_id is absent, and the catch turns that into the
                    // empty result.
                    return json.getString("user_id");
                }
            } catch (Exception e) {
                // malformed signed request: no user id
            }
        }

        return userId;
    }

    /**
     * The app and web routes both end here. A missing token or user id reports an error; otherwise
     * the outcome is left to the user-info request.
     */
    void handleAuthBundle(Bundle bundle) {
        String accessToken = bundle.getString("access_token");
        if(TextUtils.isEmpty(accessToken)) {
            this.platform.onRetError(new FacebookAuthorizeException("Facebook", "授权失败，token参数为空"));
        } else {
            String userId = bundle.getString("signed_request");
            // The user id is only checked for presence; the login result itself comes from the
            // user-info request built from the token.
            userId = getUserIdFromSignedRequest(userId);
            if(TextUtils.isEmpty(userId)) {
                this.platform.onRetError(new FacebookAuthorizeException("Facebook", "授权失败，userid参数为空"));
            } else {
                FacebookUserInfoRequest.create(AccessTokenHelper.fromToken(accessToken), new UserInfoCallback(this)).sendRequest();
            }
        }

    }

    /**
     * Returns false for a null intent or when no activity can take it, which makes canHandle fall
     * back to the web page. The request code sent is always the authorize constant, matching the
     * check in onActivityResult.
     */
    private boolean startLoginActivity(Intent intent, int requestCode) {
        boolean isSuccess = false;
        if(intent != null) {
            try {
                this.platform.getAssistPage().startActivityForResult(intent, PlatformCallback.REQUEST_FACEBOOK_AUTHORIZE);
                isSuccess = true;
            } catch (ActivityNotFoundException e) {
                // Facebook app not available
            }
        }

        return isSuccess;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored here.
        if (PlatformCallback.REQUEST_FACEBOOK_AUTHORIZE == requestCode) {
            // A missing data intent is treated as the user backing out, not as an error.
            if (data == null) {
                this.platform.onRetCancle();
            } else {
                // -1 is Activity.RESULT_OK; the extras are expected to carry access_token and
                // signed_request for handleAuthBundle.
                if (-1 == resultCode) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        this.handleAuthBundle(extras);
                    } else {
                        this.platform.onRetError(new FacebookAuthorizeException("Facebook", "授权失败，activity result 无返回参数"));
                    }

                } else  {
                    // 0 is Activity.RESULT_CANCELED. A CONNECTION_FAILURE error code first reports
                    // a network error, and a cancel is reported in either case.
                    if(resultCode == 0){
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String error = extras.getString("error");
                            if(error==null){
                                error = extras.getString("error_type");
                            }

                            if("CONNECTION_FAILURE".equals(extras.getString("error_code"))){
                                this.platform.onRetError(new FacebookAuthorizeException("Facebook", "授权失败，activity result 没有开启网络"));
                            }
                        }

                        this.platform.onRetCancle();
                    }else  if(resultCode != -1 ){
                        this.platform.onRetError(new FacebookAuthorizeException("Facebook", "授权失败，Unexpected resultCode from authorization"));
                    }

                }
            }
        }
    }

    @Override
    public final boolean canHandle(Action action) {
        // Only ACTION_LOGIN is claimed; any other action type returns false and starts nothing.
        boolean handled = true;
        switch (action.getActionType()) {
            case Platform.ACTION_LOGIN:
                // Asks only for the public_profile permission and uses a fresh random id on each
                // attempt.
                Intent loginIntent = FacebookIntentHelper.createLoginIntent(this.platform.getAppContext(), FacebookPlatform.getAppKey(),
                      Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"public_profile"}))), FacebookIntentHelper.createLoginArgument(), true, "only_me", UUID.randomUUID().toString());
                // fall back to the web login page when the Facebook app cannot be started
                if(!this.startLoginActivity(loginIntent, PlatformCallback.REQUEST_FACEBOOK_AUTHORIZE)) {
                    String url = FacebookIntentHelper.getLoginUrl(FacebookPlatform.getAppKey());
                    FacebookAuthPage authPage = new FacebookAuthPage();
                    // The web page's outcome comes back through LoginCallback, which sends a
                    // result bundle into handleAuthBundle.
                    authPage.show(this.platform.getAssitActivity(), null, url, new LoginCallback(this));
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
