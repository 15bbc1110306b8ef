/*
 * One operation a platform supports: Platform.executeAction picks the first handler whose
 * canHandle accepts the action, then forwards activity results to it.
 */
package com.zalrotec.share.framework.platform;

import android.content.Intent;

import com.zalrotec.share.framework.action.Action;

public abstract class PlatformMethodHandler<T extends Platform> {
    /**
     * 当前的平台
     */
    public T platform;

    public PlatformMethodHandler(T platform) {
        this.platform = platform;
    }

    public abstract boolean canHandle(Action action);

    public abstract void onActivityResult(int requestCode, int resultCode,
                                          Intent data);

}
