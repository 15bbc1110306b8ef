/*
 * A header for the pull-to-refresh frame layout that reacts to the library's UI callbacks. While
 * the user pulls, the loading icon turns in step with the pull. When the refresh begins, it
 * switches to a looping rotate animation and the refreshing text, and reset or completion stops
 * the animation. The icon and text are found after inflation, so the header must be inflated from
 * a layout that contains them before any callback arrives.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.util.Logger;
import com.nineoldandroids.view.ViewHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeader extends LinearLayout implements PtrUIHandler {

    public static final String LOG_TAG = RefreshHeader.class.getSimpleName();

    private ImageView loadingIcon;
    private TextView descView;

    private Animation rotateAnimation;

    public RefreshHeader(Context context) {
        super(context);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingIcon = (ImageView) findViewById(R.id.pull_loading);
        descView = (TextView) findViewById(R.id.desc);
        // Loaded once and reused for every refresh. The linear interpolator keeps the loop at a
        // constant speed instead of easing on each turn.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loop);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Logger.logInfo(LOG_TAG, "onUIReset");
        loadingIcon.clearAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Logger.logInfo(LOG_TAG, "onUIRefreshPrepare");
        // The pull prompt is set again on each new pull, because completion leaves the refreshing
        // text in place.
        descView.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Logger.logInfo(LOG_TAG, "onUIRefreshBegin");
        loadingIcon.startAnimation(rotateAnimation);

        descView.setText(R.string.refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Logger.logInfo(LOG_TAG, "onUIRefreshComplete");
        loadingIcon.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, final boolean isUnderTouch, final byte status, PtrIndicator ptrIndicator) {
        // The indicator's percent is capped at 1, so in the prepare status the icon turns at most
        // two full turns; at 0.5 it is rotated 360 degrees. Rotation is applied only during
        // prepare, so outside that status the icon keeps its last angle.
        final float fraction = Math.min(1f, ptrIndicator.getCurrentPercent());
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            ViewHelper.setRotation(loadingIcon, 720f * fraction);
        }
    }
}
