package com.mobile.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Pull-down header of XRecyclerView. It starts at 0 height and grows with the drag; states are
 * 0 normal, 1 release to refresh, 2 refreshing, 3 done.
 */
public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final int refreshHeight;
    private int state = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.INVISIBLE);
        container.addView(progressBar);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The style is one of the library's spinner kinds; -1 keeps the platform spinner.
     */
    public void setProgressStyle(int style) {
    }

    public void setRefreshBg(int id) {
        container.setBackgroundResource(id);
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
    }

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }

    private void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public void onMove(float delta) {
        if (getVisiableHeight() > 0 || delta > 0) {
            setVisiableHeight((int) delta + getVisiableHeight());
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisiableHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Returns true when the release starts a refresh; the header then stays open at its
     * refreshing height, otherwise it closes.
     */
    public boolean onRelease() {
        boolean refresh = false;
        if (getVisiableHeight() > refreshHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refresh = true;
        }
        setVisiableHeight(state == STATE_REFRESHING ? refreshHeight : 0);
        return refresh;
    }
}
