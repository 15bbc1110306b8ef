/*
 * Shows the load-more status under a list as a centered spinner beside a label, and setState
 * chooses which of them is visible.
 */
package com.mobile.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.freewifi.R;

/**
 * Footer of XRecyclerView: 0 loading (spinner and text), 1 complete (hidden), 2 no more.
 */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private final ProgressBar progressBar;
    private final TextView text;

    /**
     * Until setState is first called, the footer shows a spinner and an empty label.
     */
    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        text = new TextView(context);
        addView(progressBar);
        addView(text);
    }

    public void setProgressStyle(int style) {
    }

    /**
     * Any state other than loading and no-more, including complete, hides the whole footer with
     * GONE so it takes no space; the spinner and label keep their last settings.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                text.setText(R.string.xrecycle_loading);
                setVisibility(View.VISIBLE);
                break;
            case STATE_NOMORE:
                // No-more hides the spinner and leaves only the label.
                progressBar.setVisibility(View.GONE);
                text.setText(R.string.xrecycle_nomore_loading);
                setVisibility(View.VISIBLE);
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
    }
}
