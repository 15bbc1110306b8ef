package com.zalrotec.share.framework.platform.c;

import android.os.Bundle;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.page.WebDialogListener;

/**
 * LineWebPage reports both outcomes through onResult. With no exception, args carries the "token"
 * that is exchanged here. If args and the exception are both null, nothing is reported.
 */
final class WebLoginCallback implements WebDialogListener {
    final LinePlatform linePlatform;
    WebLoginCallback(LinePlatform linePlatform) {
        this.linePlatform = linePlatform;
    }

    @Override
    public void onCancel() {
        linePlatform.onRetCancle();
    }

    @Override
    public void onResult(Bundle args, AbstractException e) {
        if (e == null) {
            if (args != null) {
                String req_token = args.getString("token");
                linePlatform.exchangeToken(req_token);
            }
        } else {
            linePlatform.onRetError(e);
        }
    }
}
