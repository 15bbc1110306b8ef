/* Stand-in for Google Play services / Maps (IconGenerator), which can't be had here: only the members the app calls, drawing no map. */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for android-maps-utils' IconGenerator: draws its content view into a bitmap. makeIcon(text)
 * first writes the text into the content view's TextView with id amu_text.
 */
public class IconGenerator {
    private final Context context;
    private View contentView;

    public IconGenerator(Context context) {
        this.context = context;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public Bitmap makeIcon(CharSequence text) {
        int id = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        TextView textView = contentView == null ? null : (TextView) contentView.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    public Bitmap makeIcon() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        int width = Math.max(1, contentView.getMeasuredWidth());
        int height = Math.max(1, contentView.getMeasuredHeight());
        contentView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
