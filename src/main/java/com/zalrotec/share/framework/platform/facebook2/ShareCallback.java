/*
 * Passes the web feed dialog's outcome to the share handler. A cancel or an error goes straight to
 * the platform. A result bundle is copied into a new Intent's extras so that handleShareResult
 * parses it the same way as a reply from the Facebook app.
 */
package com.zalrotec.share.framework.platform.facebook2;

import android.content.Intent;
import android.os.Bundle;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.page.WebDialogListener;

final class ShareCallback implements WebDialogListener {
    final FacebookShareHandler handler;

     ShareCallback(FacebookShareHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onCancel() {
        this.handler.platform.onRetCancle();
    }

    @Override
    public final void onResult(Bundle bundle, AbstractException error) {
        if(error == null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtras(bundle);
            this.handler.handleShareResult(resultIntent);
        } else {
            this.handler.platform.onRetError(error);
        }

    }
}
