/*
 * Relay activity with no layout of its own: it checks the incoming intent's scheme and passes
 * intents whose scheme starts with "line" to PlatformManager.dispatchNewIntent. It finishes
 * straight away in every case.
 */
package com.zalrotec.share.framework.platform.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrotec.share.framework.PlatformManager;

public class PlatformFakeActivity extends Activity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                String scheme = intent.getScheme();
                // An empty or null scheme forwards nothing.
                if (!TextUtils.isEmpty(scheme)) {
                    if (scheme.startsWith("line")) {// line share
                        PlatformManager.getInstance().dispatchNewIntent(intent);
                    }
                }
            } catch (Throwable e) {
                // Any failure, including one thrown by the dispatch, still ends the activity.
                finish();
                return;
            }
        }
        finish();
    }

}
