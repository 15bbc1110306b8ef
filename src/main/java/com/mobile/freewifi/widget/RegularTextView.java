/*
 * A text view that sets the regular TitilliumWeb typeface from the app assets. It only has
 * constructors that take attributes, as used when inflating from XML.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RegularTextView extends TextView {
    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        final AssetManager assets = getContext().getResources().getAssets();
        // Without an asset manager the font is skipped. Exceptions during loading are dropped and
        // the default typeface stays.
        if (null != assets) {
            try {
                Typeface typeface = Typeface.createFromAsset(assets, "fonts/TitilliumWeb-Regular.ttf");
                if (null != typeface) {
                    this.setTypeface(typeface);
                }
            } catch (Exception e) {

            }

        }
    }
}
