/*
 * Passes the web login page's outcome to the login handler. A cancel becomes a platform cancel and
 * an error is reported as is. A result bundle goes through handleAuthBundle for the token and
 * user-id checks.
 */
package com.zalrotec.share.framework.platform.facebook2;

import android.os.Bundle;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.page.WebDialogListener;

final class LoginCallback implements WebDialogListener {
    final FacebookLoginHandler handler;

     LoginCallback(FacebookLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onCancel() {
        this.handler.platform.onRetCancle();
    }

    @Override
    public final void onResult(Bundle bundle, AbstractException error) {
        if(error == null) {
            this.handler.handleAuthBundle(bundle);
        } else {
            this.handler.platform.onRetError(error);
        }

    }
}
