/*
 * Text view that swaps in a semi-bold font loaded from the app's assets as soon as any constructor
 * runs.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SemiBoldTextView extends TextView {

    public SemiBoldTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public SemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public SemiBoldTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }
    
    public void applyTypeface() {
    	AssetManager am = getContext().getResources().getAssets();
        // Any failure while loading the font is swallowed, so the view keeps its default typeface
        // instead of failing construction.
        try {
            if( am != null) {
                // A new Typeface is created from the asset for each view instance.
                Typeface typeface = Typeface.createFromAsset(am,
                       "fonts/TitilliumWeb-SemiBold.ttf");
                if (null != typeface) {
                    setTypeface(typeface);
                }
            }
        } catch (Exception e) {
        }
    }
}
