/*
 * Handles a web dialog being cancelled: it dismisses the dialog, then calls onCancel on the
 * owner's listener, which is read at cancel time.
 */
package com.zalrotec.share.framework.platform.page;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * dailog
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final WebDialog owner;

    final Dialog dialog;

    DialogCancelListener(WebDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        // With no listener, cancellation is silent.
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
