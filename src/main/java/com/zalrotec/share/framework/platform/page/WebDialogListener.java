package com.zalrotec.share.framework.platform.page;

import android.os.Bundle;

import com.zalrotec.share.framework.exception.AbstractException;

/**
 * listener of dialog
 */
public interface WebDialogListener {
    /**
     * The page's result: values on success, or the error when it failed.
     */
    public void onResult(Bundle values, final AbstractException error);

    /**
     * Called only when the user cancels, not when dismiss() closes the dialog.
     */
    public void onCancel();
}
