/*
 * Image view that shows a white Wi-Fi signal icon for a level, starting at level 4 and changing
 * through setState.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.freewifi.R;

public class WhiteWifiView extends ImageView {

    private int level = 4;

    public WhiteWifiView(Context context) {
        super(context);
        updateIcon();
    }

    public WhiteWifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateIcon();
    }

    public WhiteWifiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateIcon();
    }

    private void updateIcon() {
        int res = getIconRes(level);
        setImageResource(res);
    }

    public void setState(int level) {
        int res = getIconRes(level);
        setImageResource(res);
        // The level is stored after the icon changes, so the field tracks the last shown state.
        this.level = level;
    }

    private int getIconRes(int level) {
        // Levels 0 to 4 map to their own icons; any other value, such as -1 or 7, falls back to
        // the level 2 icon.
        int iconRes = R.drawable.white_wifi_level2;
        switch (level) {
            case 0:
                iconRes = R.drawable.white_wifi_level0;
                break;
            case 1:
                iconRes = R.drawable.white_wifi_level1;
                break;
            case 2:
                iconRes = R.drawable.white_wifi_level2;
                break;
            case 3:
                iconRes = R.drawable.white_wifi_level3;
                break;
            case 4:
                iconRes = R.drawable.white_wifi_level4;
                break;
        }
        return iconRes;
    }
}
