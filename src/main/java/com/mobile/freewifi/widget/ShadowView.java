/*
 * Paints its whole area with a faint vertical black gradient; onMeasure rebuilds the shader for
 * the newly measured height and onDraw fills the bounds with it.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {

    private Paint shadowPaint = new Paint();

    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getMeasuredHeight() is the height just measured, known before any layout. CLAMP keeps
        // the end colours past both gradient ends.
        LinearGradient gradient = new LinearGradient(0, getMeasuredHeight() / 3, 0, getMeasuredHeight(),
                0x00000000, 0x10000000, Shader.TileMode.CLAMP);
        // With a 300-pixel height the top 100 pixels stay fully transparent, and the colour then
        // deepens to alpha 0x10 black at the bottom edge.
        shadowPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect uses the laid-out size, which is normally the measured size the gradient was
        // built for.
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
    }
}
