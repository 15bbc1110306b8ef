/*
 * Turns the token endpoint's reply into the Bundle that LoginTokenListener reads, using the keys
 * access_token, refresh_token and expires_in, or reports a failure.
 */
package com.zalrotec.share.framework.platform.c.b;

import android.os.Bundle;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.exception.FacebookAuthorizeException;

import org.json.JSONObject;

final class TokenResponseCallback implements BaseRequest.ResponseListener {
    final TokenRequester requester;

    TokenResponseCallback(TokenRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void onResponseFailure(Exception exception, Object tag) {
        // Every network failure gets the same message; the exception itself is not passed on.
        requester.onTokenError(new FacebookAuthorizeException("Line", "Line Ouath AccessToken 失败"));
    }

    @Override
    public final void onResponseSuccess(Object data, Object tag, boolean isFromCache) {
        String response = (String)data;
        try {
            JSONObject result = new JSONObject(response);
            // optString gives "" and optLong gives 0 for missing keys, so a reply of {} still
            // succeeds, with an empty token and 0 expiry. Only text that cannot be parsed, or data
            // that is not a String, reaches the catch.
            String token = result.optString("access_token");
            long expires_in = result.optLong("expires_in");
            String refresh_token = result.optString("refresh_token");
            Bundle bundle = new Bundle();
            bundle.putString("access_token", token);
            bundle.putString("refresh_token", refresh_token);
            bundle.putLong("expires_in", expires_in);
            requester.onTokenSuccess(bundle);
        } catch (Exception e) {
            requester.onTokenError(new FacebookAuthorizeException("Line", "Line Ouath AccessToken 解析参数异常"));
        }
    }
}
