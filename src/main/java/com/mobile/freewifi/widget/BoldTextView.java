/*
 * A text view that switches to the bold TitilliumWeb typeface from the app assets as soon as it is
 * constructed.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {
    public BoldTextView(Context context) {
        super(context);
        applyFont();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        final AssetManager assets = getContext().getResources().getAssets();
        try {
            // Each call builds a new Typeface from the asset. If loading throws, the exception is
            // dropped and the default typeface stays.
            Typeface typeface = Typeface.createFromAsset(assets, "fonts/TitilliumWeb-Bold.ttf");
            if (null != typeface) {
                this.setTypeface(typeface);
            }
        } catch (Exception e) {

        }
    }
}
