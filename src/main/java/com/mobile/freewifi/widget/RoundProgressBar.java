/*
 * A circular version of the numbered progress bar that reuses its colors, bar sizes and shared
 * paint. It draws a full unreached ring with the reached arc over it. The measure pass settles on
 * a square size and recomputes the radius so the ring and its stroke fit inside the padding, and
 * onDraw draws with that radius.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mobile.freewifi.R;

public class RoundProgressBar extends BaseProgressBarWithNumber {

    private int maxStrokeWidth;
    private int radius = dipToPx(30);

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the parent has read XML, so the reached stroke is 2.5 times the
        // unreached one whatever XML gives: 4 px becomes 10.
        this.reachedBarSize = (int) (this.unreachedBarSize * 2.5f);

        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        radius = (int) typeArray.getDimension(R.styleable.RoundProgressBar_round_radius, radius);
        typeArray.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    // /////////// Measure

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxStrokeWidth = Math.max(reachedBarSize, unreachedBarSize);

        // The wanted size is the diameter plus the thicker stroke plus the horizontal padding, and
        // the smaller resolved side is used for both dimensions. Radius 60, stroke 10 and no
        // padding want 130; an AT_MOST width of 100 gives a 100 px square and radius (100 - 10) /
        // 2 = 45.
        int wantedSize = radius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(wantedSize, widthMeasureSpec);
        int height = resolveSize(wantedSize, heightMeasureSpec);

        int finalSize = Math.min(width, height);
        radius = (finalSize - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;

        setMeasuredDimension(finalSize, finalSize);
    }

    // /////////// Paint

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String progressText = getProgress() + "%";
        paint.measureText(progressText);
        float textHeight = (paint.descent() + paint.ascent()) / 2;

        canvas.save();
        // Shifting by half the stroke keeps the outer half of the ring inside the view.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth
                / 2);

        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(unreachedBarColor);
        paint.setStrokeWidth(unreachedBarSize);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(reachedBarColor);
        paint.setStrokeWidth(reachedBarSize);
        // The arc starts at twelve o'clock and sweeps clockwise by progress over max times 360
        // degrees: 30 of 120 gives 90.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, sweepAngle, false, paint);

        // The shared paint is left in fill style after drawing.
        paint.setStyle(Paint.Style.FILL);

        canvas.restore();
    }
}
