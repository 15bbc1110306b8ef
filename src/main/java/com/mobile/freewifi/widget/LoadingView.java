/*
 * Draws a white filled pie wedge that grows clockwise from twelve o'clock as setProgress receives
 * a percentage. onSizeChanged sets the wedge's bounding square around the origin. onDraw moves the
 * origin to the view's center before drawing.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private Paint paint;


    private float viewWidth;
    private float viewHeight;
    private float radius;

    private RectF arcRect;
    private float sweepAngle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }


    private void initPaint(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The radius leaves 6 px inside the shorter side: a 100 by 80 view gets radius 34, and the
        // square runs from -34 to 34.
        radius = Math.min(viewWidth / 2, viewHeight / 2) - 6f;
        arcRect = new RectF(-radius, -radius, radius, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // With useCenter true the arc is closed through the center, so it draws a wedge rather
        // than a ring segment.
        canvas.drawArc(arcRect, -90, sweepAngle, true, paint);
    }

    public void setProgress(int progress) {
        // 更新角度
        sweepAngle = (float) ((progress / 100.0d) * 360);
        invalidate();
    }
}
