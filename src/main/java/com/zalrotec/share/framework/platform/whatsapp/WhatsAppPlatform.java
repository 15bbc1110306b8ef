/*
 * WhatsApp platform with the share action as its method handler. Once the assist page reports it
 * was created, the platform shows progress and runs the current action; activity results go to the
 * current handler.
 */
package com.zalrotec.share.framework.platform.whatsapp;

import android.content.Intent;

import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.whatsapp.action.WhatsAppShareAction;

import java.util.ArrayList;

public final class WhatsAppPlatform extends Platform {
    @Override
    protected final ArrayList<PlatformMethodHandler> getMethodList() {
        mMethodList.add(new WhatsAppShareAction(this));
        return mMethodList;
    }

    @Override
    public final String getPlatformName() {
        return "WhatsApp";
    }

    @Override
    public final void onPageCreated() {
        mAssistPage.setProgressVisible(true);

        // Deferred to this callback because the share calls startActivityForResult on the assist
        // page, which must be attached to an activity.
        executeAction(mCurAction);
    }

    @Override
    protected final void initPlatformConfig() {
    }

    @Override
    public final void onPageResult(int requestCode, int resultCode, Intent data) {
        if (getCurMethodHandler() != null) {
            getCurMethodHandler().onActivityResult(requestCode, resultCode, data);
        }
    }
}
