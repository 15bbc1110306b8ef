/*
 * Shows one of five blue Wi-Fi drawables chosen by an integer level, starting at level 4. Every
 * constructor applies the image for the stored level, so it replaces any image source set in XML.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.freewifi.R;

public class BlueWifiView extends ImageView {

    private int level = 4;

    public BlueWifiView(Context context) {
        super(context);
        refreshImage();
    }

    public BlueWifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshImage();
    }

    public BlueWifiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshImage();
    }

    private void refreshImage() {
        setImageResource(getResourceForLevel(this.level));
    }

    /**
     * Set the state of the view
     *
     * @param level The level to display.
     */
    public void setState(int level) {
        // The image follows the argument. The level field is read again only by refreshImage,
        // which runs only at construction.
        setImageResource(getResourceForLevel(level));
        this.level = level;
    }

    private int getResourceForLevel(int level) {
        // Any level outside 0 to 4, such as -1 or 7, shows the level 2 image.
        int id = R.drawable.ic_big_blue_wifi_level2; // level 2 and any unknown level

        switch (level) {
            case 0:
                id = R.drawable.ic_big_blue_wifi_level0;
                break;
            case 1:
                id = R.drawable.ic_big_blue_wifi_level1;
                break;
            case 3:
                id = R.drawable.ic_big_blue_wifi_level3;
                break;
            case 4:
                id = R.drawable.ic_big_blue_wifi_level4;
                break;
        }
        return id;
    }
}
