/*
 * Reveals a circular dial image only inside a pie-shaped wedge whose sweep is set from outside,
 * giving a filled sector over the dial. onMeasure fixes a square arc box from the measured width
 * and a destination box covering the whole view; onDraw builds the wedge path from that box and
 * clips the bitmap to it. Each setSwapAngle call stores the sweep and requests a redraw, so the
 * sector grows or shrinks with the value.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.freewifi.R;
import com.mobile.freewifi.util.ScreenUtils;

public class SectorShadowView extends View {

    private Paint fillPaint;
    private Paint strokePaint;
    private RectF arcRect;
    private RectF innerRect;
    private int viewWidth;
    private int viewHeight;
    private int fillColor = 0x44FFFFFF;
    private int strokeColor = 0xffffffff;
    private float swapAngle;
    /**
     * Angles follow the canvas convention: 0 degrees points right and positive angles turn
     * clockwise, so 135 starts the wedge at the lower left.
     */
    private static float startAngle = 135;
    private Bitmap circleBitmap = null;
    private int strokeWidth;
    private int padding;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Path clipPath = new Path();
    private Paint bitmapPaint = new Paint();

    public SectorShadowView(Context context) {
        super(context);
        init();
    }

    public SectorShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectorShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        arcRect = new RectF();
        innerRect = new RectF();
        strokeWidth = ScreenUtils.dpToPx(getContext(),2);
        padding = 0;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // The dial bitmap is decoded once here and srcRect takes its full size, so each draw
        // scales the whole image into dstRect.
        circleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.speed_dashboard_circle);
        srcRect.set(0,0,circleBitmap.getWidth(),circleBitmap.getHeight());

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth() - padding;
        viewHeight = getMeasuredHeight() - padding;

        arcRect.left = padding;
        arcRect.top = padding;
        arcRect.right = viewWidth;
        // The bottom uses the width too, which keeps the arc box square and its centre at half the
        // width even when the view is taller or shorter.
        arcRect.bottom = viewWidth;

        innerRect.left = padding + 4;
        innerRect.top = padding + 4;
        innerRect.right = viewWidth - 4;
        innerRect.bottom = viewWidth - 4;

        dstRect.set(0,0,viewWidth,viewHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        clipPath.reset();

        // The wedge's centre and edges are in view coordinates, those of the arc.
        int cX = (int) arcRect.centerX();
        int cY = (int) arcRect.centerY();
        int r = (int) arcRect.width() / 2;

        clipPath.moveTo(cX,cY);
        // For a 200-pixel box the centre is (100,100) and r is 100; at 135 degrees cos and sin are
        // about -0.707 and 0.707, so this edge ends near (29,171).
        clipPath.lineTo((float) (cX + r * Math.cos(Math.PI * startAngle / 180)),(float)(cY + r * Math.sin(Math.PI * startAngle / 180)));
        clipPath.addArc(arcRect,startAngle,swapAngle);
        clipPath.lineTo((float) (cX + r * Math.cos(Math.PI * (startAngle + swapAngle) / 180)),(float)(cY + r * Math.sin(Math.PI * (startAngle + swapAngle) / 180)));
        clipPath.lineTo(cX,cY);
        clipPath.close();
        // If the canvas rejects path clipping, the exception is swallowed and the bitmap is drawn
        // without the wedge limit.
        try {
            canvas.clipPath(clipPath);
        }catch (UnsupportedOperationException e){
        }
        canvas.drawBitmap(circleBitmap,srcRect,dstRect,bitmapPaint);
        // restore drops the clip before the base class draws.
        canvas.restore();
        super.onDraw(canvas);
    }

    public float getSwapAngle() {
        return swapAngle;
    }

    public void setSwapAngle(float swapAngle) {
        this.swapAngle = swapAngle;
        invalidate();
    }
}
