/*
 * Events an assist page reports to its owner: creation, activity results, new intents and back
 * presses.
 */
package com.zalrotec.share.framework.platform.page;

import android.content.Intent;

public interface PageCallback {

    public void onPageCreated();

    public void onPageResult(int requestCode, int resultCode, Intent data);

    public void onPageNewIntentResult(Intent data);

    public void onPageBackPress();
}
