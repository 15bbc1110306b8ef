/*
 * Dispatches login actions for Twitter: a login starts platform authorization, whose result goes
 * to TwitterLoginCallback, and every other action type is declined.
 */
package com.zalrotec.share.framework.platform.twitter.share;

import android.content.Intent;

import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.twitter.TwitterPlatform;

public final class TwitterLoginHandler extends PlatformMethodHandler<TwitterPlatform> {

    public TwitterLoginHandler(TwitterPlatform platform) {
        super(platform);
    }

    @Override
    public boolean canHandle(Action action) {
        switch (action.getActionType()) {
            case Platform.ACTION_LOGIN:
                // Returning true only means the flow has started; the outcome arrives later
                // through the callback chain.
                platform.authorize(new TwitterLoginCallback(this));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
