/*
 * Receives the token pair from a sign-in that a share started, and continues that share by passing
 * the tokens and the saved ShareParams to TwitterShareHandler.uploadMedia.
 */
package com.zalrotec.share.framework.platform.twitter.share;

import android.os.Bundle;

import com.zalrotec.share.framework.platform.BundleCallback;
import com.zalrotec.share.framework.platform.ShareParams;

final class ShareLoginCallback implements BundleCallback {

    final TwitterShareHandler shareHandler;
    final ShareParams params;

    ShareLoginCallback(TwitterShareHandler shareHandler, ShareParams params) {
        this.shareHandler = shareHandler;
        this.params = params;
    }

    @Override
    public void onBundleResult(Bundle bundle) {
        String token = bundle.getString("oauth_token");
        String tokenSecret = bundle.getString("oauth_token_secret");
        String screenName = bundle.getString("screen_name");
        String userId = bundle.getString("user_id");
        // The tokens come from the bundle, not from TwitterPlatform, so a missing key reaches
        // uploadMedia as null, unchecked.
        shareHandler.uploadMedia(params, token, tokenSecret);
    }
}
