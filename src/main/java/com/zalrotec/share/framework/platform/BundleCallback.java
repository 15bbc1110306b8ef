/*
 * Single-method callback that receives a result as a Bundle.
 */
package com.zalrotec.share.framework.platform;

import android.os.Bundle;

public interface BundleCallback {

    void onBundleResult(Bundle data);
}
