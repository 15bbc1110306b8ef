package com.zalrotec.share.framework.platform;

import android.os.Bundle;

import com.zalrotec.share.framework.exception.AbstractException;

/**
 * assist callback
 *
 */
public interface AssistCallback extends BundleCallback {

    /**
     * Extends BundleCallback with notices for cancellation and failure of the assist page.
     */
    void onAssistCancel();

    void onAssistError(AbstractException e);

    //platform result
    @Override
    void onBundleResult(Bundle data);
}
