/*
 * Finishes Twitter login. It reads the token pair and the user identifiers from the bundle
 * delivered after authorization, then requests that user's profile from users/show with a GET
 * signed by OAuthUtils. The response goes to UserInfoResponseListener, which reports the login
 * result to the platform on behalf of TwitterLoginHandler.
 */
package com.zalrotec.share.framework.platform.twitter.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrotec.share.framework.UrlEncoder;
import com.zalrotec.share.framework.platform.BundleCallback;
import com.zalrotec.share.framework.platform.twitter.TwitterPlatform;
import com.zalrotec.share.framework.platform.twitter.user.TwitterUserInfoRequest;
import com.zalrotec.share.framework.platform.twitter.oauth.OAuthUtils;

import java.util.TreeMap;

final class TwitterLoginCallback implements BundleCallback {

    final TwitterLoginHandler handler;

    TwitterLoginCallback(TwitterLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onBundleResult(Bundle bundle) {
        String token = bundle.getString("oauth_token");
        String tokenSecret = bundle.getString("oauth_token_secret");
        String screenName = bundle.getString("screen_name");
        String userId = bundle.getString("user_id");
        String url = null;
        // The query is built only when both identifiers are present. Otherwise the request is
        // created with a null URL.
        if (!TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(userId)) {
            url = "https://api.twitter.com/1.1/users/show.json"
                    + "?screen_name=" + UrlEncoder.encodeParam(screenName)
                    + "&user_id=" + UrlEncoder.encodeParam(userId);
        }
        // request user info
        TreeMap<String, String> reqParams = new TreeMap<String, String>();
        // These pairs mirror the query string above, since the signer gets the bare endpoint and
        // the parameters separately.
        reqParams.put("screen_name", screenName);
        reqParams.put("user_id", userId);
        // This call uses the GET overload, which is recognised by the callback URL in last
        // position. If signing fails, the headers argument is null.
        TwitterUserInfoRequest request = TwitterUserInfoRequest.create(url,
                OAuthUtils.buildSignedParams(TwitterPlatform.getAppKey(),
                        TwitterPlatform.getAppSecret(), token, tokenSecret,
                        "https://api.twitter.com/1.1/users/show.json", reqParams,
                        TwitterPlatform.getCallbackUrl()),
                new UserInfoResponseListener(handler));
        request.sendRequest();
    }
}
