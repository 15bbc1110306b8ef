/*
 * Handles the login action for LinePlatform by starting login with a LoginTokenListener, which
 * carries the token on to the profile request.
 */
package com.zalrotec.share.framework.platform.c.c;

import android.content.Intent;

import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.c.LinePlatform;

public final class LoginHandler extends PlatformMethodHandler<LinePlatform> {

    public LoginHandler(LinePlatform mPlatform) {
        super(mPlatform);
    }

    @Override
    public boolean canHandle(Action ac) {
        boolean result = false;
        // Only ACTION_LOGIN is claimed; every other type returns false.
        switch (ac.getType()) {
            case Platform.ACTION_LOGIN:
                platform.login(new LoginTokenListener(this));
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Login results come back through onPageNewIntentResult or the web dialog, not through this
     * method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
