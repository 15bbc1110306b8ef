/*
 * Base fragment for assist pages: subclasses handle new intents and back presses, and report to a
 * PageCallback set through setListener. Each time setUserVisibleHint is called, the page registers
 * itself as the front page with a host activity that implements BackPressInterface. That host can
 * then route back presses and new intents to it.
 */
package com.zalrotec.share.framework.platform.page;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * page通信
 */
public abstract class BaseAssistPage extends Fragment {
    /**
     * listener
     */
    protected PageCallback listener;

    /**
     * backpress listener
     */
    protected BackPressInterface backPressListener;

    /**
     * 处理new intent
     */
    protected abstract void handleNewIntent(Intent intent);

    public final void setListener(PageCallback mListener) {
        this.listener = mListener;
    }

    /**
     * back press
     */
    protected abstract boolean handleBackPress();

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A host without the interface leaves any earlier listener in place.
        if (getActivity() instanceof BackPressInterface) {
            backPressListener = (BackPressInterface) getActivity();
        }

        if (backPressListener != null) {
            backPressListener.setFrontFragment(this);
        }
    }

    /**
     * back handler
     */
    public interface BackPressInterface {
        public void setFrontFragment(BaseAssistPage frontPage);
    }
}
