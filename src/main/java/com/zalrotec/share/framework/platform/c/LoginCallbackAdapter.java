/*
 * Routes TokenRequester's outcome back to LinePlatform. A success bundle goes to the authListener
 * that login stored, while errors and cancels go to the platform's own report methods.
 */
package com.zalrotec.share.framework.platform.c;

import android.os.Bundle;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.AssistCallback;

/**
 * 登录授权结果回调
 */
final class LoginCallbackAdapter implements AssistCallback {
    final LinePlatform linePlatform;
    LoginCallbackAdapter(LinePlatform linePlatform) {
        this.linePlatform = linePlatform;
    }

    /**
     * A cancel of the assist page is reported to the platform.
     */
    @Override
    public void onAssistCancel() {
        linePlatform.onRetCancle();
    }

    @Override
    public void onBundleResult(Bundle result) {
        // A null bundle reports nothing to anyone.
        if (result != null) {
            linePlatform.authListener.onBundleResult(result);
        }
    }

    @Override
    public void onAssistError(AbstractException e) {
        linePlatform.onRetError(e);
    }
}
