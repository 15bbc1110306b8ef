/*
 * Runnable that delivers one finished action's result. It packs the result into an Intent for
 * ActService with the action "action_result" and starts that service, then removes the platform
 * registered under the result's actionId. Platform.notiActRet posts it to the main thread.
 */
package com.zalrotec.share.framework.platform;

import android.content.Intent;
import android.os.Bundle;

import com.zalrotec.share.framework.PlatformManager;
import com.zalrotec.share.framework.ZalrotecShareSdk;
import com.zalrotec.share.framework.action.ActService;
import com.zalrotec.share.framework.action.ActionRet;

final class ActionResultNotifier implements Runnable {
    /**
     * Both fields are set once at construction; the result must be Parcelable because it goes into
     * a Bundle.
     */
    final Platform platform;
    final ActionRet.Result result;

    ActionResultNotifier(Platform platform, ActionRet.Result result) {
        this.platform = platform;
        this.result = result;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(ZalrotecShareSdk.getContext(), ActService.class);
        Bundle bundle = new Bundle();
        //传递actionResult
        bundle.putParcelable("key_action_result", result);
        intent.setAction("action_result");
        intent.putExtras(bundle);
        ZalrotecShareSdk.getContext().startService(intent);
        // Platform cleanup runs after the service request, and removePlatform uses the actionId
        // carried in the result.
        PlatformManager.removePlatform(result.actionId);
    }
}
