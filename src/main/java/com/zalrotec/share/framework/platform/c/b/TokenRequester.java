/*
 * Exchanges a Line request token for an access token by posting a form to Line's OAuth token
 * endpoint. TokenResponseCallback parses the reply and calls onTokenSuccess or onTokenError, and
 * these forward to the AssistCallback.
 */
package com.zalrotec.share.framework.platform.c.b;

import android.os.Bundle;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.AssistCallback;
import com.zalrotec.share.request.StringFormRequest;

import java.util.TreeMap;

/**
 * Line Token交换
 */
public final class TokenRequester {

    private String channelId;
    private String channelSecret;
    private AssistCallback listener;

    public TokenRequester(String channelId, String channelSecret, AssistCallback listener) {
        this.channelId = channelId;
        this.channelSecret = channelSecret;
        this.listener = listener;
    }

    public final void onTokenSuccess(Bundle bundle) {
        // With a null listener, both outcomes are dropped.
        if (listener != null) {
            listener.onBundleResult(bundle);
        }
    }

    public final void onTokenError(AbstractException e) {
        if (listener != null) {
            listener.onAssistError(e);
        }
    }

    public void requestToken(String req_token) {
        TreeMap<String, String> tMap = new TreeMap<>();
        tMap.put("Content-Type", "application/x-www-form-urlencoded");
        StringFormRequest request = new StringFormRequest("https://api.line.me/v1/oauth/accessToken", new TokenResponseCallback(this));
        request.addHeaders(tMap);
        // The request token travels as the authorization code, and the channel id and secret act
        // as the client credentials.
        request.addParam("grant_type", "authorization_code");
        request.addParam("client_id", channelId);
        request.addParam("client_secret", channelSecret);
        request.addParam("code", req_token);
        request.sendRequest();
    }


}
