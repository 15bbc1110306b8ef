/*
 * Concrete assist page with a progress bar that forwards lifecycle and result events to its
 * PageCallback listener. It tells the listener when its activity is created, passes activity
 * results and new intents through, and reports back presses. The listener can therefore start work
 * and react to outcomes once the page is attached.
 */
package com.zalrotec.share.framework.platform.page;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalrotec.share.R;

public final class PlatformAssistPage extends BaseAssistPage {

    private ProgressBar progressBar;

    public static final PlatformAssistPage newInstance(PageCallback listener) {
        PlatformAssistPage fragment = new PlatformAssistPage();
        // A null listener is not set, so every listener callback below becomes a no-op.
        if (listener != null) {
            fragment.setListener(listener);
        }
        return fragment;
    }

    @Override
    public final void handleNewIntent(Intent intent) {
        if (listener != null) {
            listener.onPageNewIntentResult(intent);
        }
    }

    public final void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's layout space. This needs onCreateView to have
        // run, since that is where progressBar is assigned.
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected final boolean handleBackPress() {
        if (listener != null) {
            listener.onPageBackPress();
        }
        // Always false, after notifying the listener; the host ignores this value.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is signalled only once the fragment has an activity, so work it starts can
        // launch activities from this page.
        if (listener != null) {
            listener.onPageCreated();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("PlatformAssistPage", "assitPage onActivityResult mListnner=" + listener
                + " page=" + this + " activity=" + getActivity());
        if (listener != null) {
            listener.onPageResult(requestCode, resultCode, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.platform_assit_page, container, false);
        // The progress bar is looked up in the inflated layout and kept for setProgressVisible.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDestroy() {
        setProgressVisible(false);
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStart() {

        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStop() {
        super.onStop();
    }

}
