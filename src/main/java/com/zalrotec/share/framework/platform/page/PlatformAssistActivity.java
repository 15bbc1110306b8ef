/*
 * Host activity that shows a platform's assist page. open starts it with a fixed action and the
 * platform id, and onCreate looks up that platform and adds its assist page into the root
 * container. That page stays the target for new intents and back presses until another page
 * registers itself through setFrontFragment.
 */
package com.zalrotec.share.framework.platform.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;

import com.zalrotec.share.R;
import com.zalrotec.share.framework.PlatformManager;
import com.zalrotec.share.framework.platform.Platform;

public class PlatformAssistActivity extends FragmentActivity implements
        BaseAssistPage.BackPressInterface {

    private BaseAssistPage assistPage;

    public static void open(Context context, int platformId) {
        if (context != null) {
            Intent intent = new Intent(context, PlatformAssistActivity.class);
            // Needed so a non-activity context, such as the application context, can start this
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.zalrotec.share.platform.openAssitPage");
            Bundle bundle = new Bundle();
            bundle.putInt("platformKey", platformId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_assist);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Any other action, or a missing intent, leaves the activity empty with no page.
            if ("com.zalrotec.share.platform.openAssitPage".equals(action)) {
                // A missing extra gives -1, which goes to the lookup unchanged.
                int platformKey = intent.getIntExtra("platformKey", -1);
                Platform platform = PlatformManager.getInstance().getPlatform(platformKey);
                if (platform != null && null != platform.getAssistPage()) {
                    assistPage = platform.getAssistPage();
                    getSupportFragmentManager().beginTransaction().add(R.id.root_container, platform.getAssistPage())
                            .commit();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The page sees the intent before the base class handles it; with no page the intent only
        // reaches super.
        if (assistPage != null) {
            assistPage.handleNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kept because FragmentActivity routes results of a fragment's startActivityForResult back
        // to that fragment, which is how PlatformAssistPage.onActivityResult is reached.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState,
                                       PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back presses go only to the page: its return value is ignored and super is not called,
        // so this method never finishes the activity itself.
        if (assistPage != null) {
            assistPage.handleBackPress();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setFrontFragment(BaseAssistPage frontPage) {
        // Called from BaseAssistPage.setUserVisibleHint; the last page to register receives later
        // back presses and new intents.
        assistPage = frontPage;
    }

}
