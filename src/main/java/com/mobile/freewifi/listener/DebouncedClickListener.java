/*
 * Forwards a click to onSingleClick unless it lands within two seconds of the last accepted click.
 */
package com.mobile.freewifi.listener;

import android.view.View;

/**
 * 防抖动的点击监听
 *
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * Static, so every instance shares one window. After a rejected click it resets to 0, so
     * clicks at 10.0 s, 11.0 s and 11.5 s are accepted, rejected and accepted.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDelta = time - lastClickTime;
        if (0 < timeDelta && timeDelta < 2000) {
            lastClickTime = 0;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick())
            onSingleClick(v);
    }

    /**
     * 必须实现的方法来响应点击事件,子类中替代方法 onClick(View v)
     *
     * @param v The view that was clicked.
     */
    public abstract void onSingleClick(View v);
}
