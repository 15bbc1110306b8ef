/*
 * Draws a horizontal progress bar with the current percentage shown as text at the progress point.
 * Styled XML attributes are read once in the constructor and override the density-scaled defaults
 * in the protected fields, which subclasses may reuse or reassign. onMeasure sets contentWidth,
 * the width between the horizontal paddings. onDraw needs that value to place the reached line,
 * the text and the unreached line along the view's vertical center, all with the one shared paint.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.mobile.freewifi.R;

public class BaseProgressBarWithNumber extends ProgressBar {

    protected int contentWidth;
    protected Paint paint = new Paint();

    protected int textColor = 0xFFFC00D1;
    /**
     * These initializers call getResources(), which works because field initializers run after the
     * ProgressBar constructor has returned.
     */
    protected int textSize = spToPx(10);
    protected int textGap = dipToPx(10);

    protected int reachedBarSize = dipToPx(2);
    protected int reachedBarColor = 0xFFFC00D1;
    protected int unreachedBarColor = 0xFFD3D6DA;
    protected int unreachedBarSize = dipToPx(2);

    protected boolean textVisible = true;

    public BaseProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read before the paint is set up, so the paint's text size and color come
        // from XML rather than from the field defaults.
        readAttributes(attrs);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    // ///// Measure

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
        // Width always takes the spec size, whatever the mode. contentWidth is stored here because
        // onDraw has no other source for the usable span.
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY keeps the given height. Otherwise the height is the vertical padding plus the
        // tallest of the two bars and the text, capped by the spec size under AT_MOST: 20 px text,
        // 4 px bars and 8 px padding on each side give 36.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            float textHeight = paint.descent() - paint.ascent();
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(
                    Math.max(reachedBarSize, unreachedBarSize), Math.abs(textHeight)));

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.BaseProgressBarWithNumber);

        textColor = attributes.getColor(R.styleable.BaseProgressBarWithNumber_pbn_text_color, 0xFFFC00D1);
        textSize = (int) attributes.getDimension(R.styleable.BaseProgressBarWithNumber_pbn_text_size, textSize);

        // The reached color falls back to the text color just read, not to the field's own initial
        // value.
        reachedBarColor = attributes.getColor(R.styleable.BaseProgressBarWithNumber_pbn_reached_color, textColor);
        unreachedBarColor = attributes.getColor(R.styleable.BaseProgressBarWithNumber_pbn_unreached_color, 0xFFD3D6DA);

        reachedBarSize = (int) attributes.getDimension(R.styleable.BaseProgressBarWithNumber_pbn_reached_bar_height, reachedBarSize);
        unreachedBarSize = (int) attributes.getDimension(R.styleable.BaseProgressBarWithNumber_pbn_unreached_bar_height, unreachedBarSize);

        textGap = (int) attributes.getDimension(R.styleable.BaseProgressBarWithNumber_pbn_text_offset, textGap);

        // Any nonzero visibility value hides the text; zero or a missing attribute leaves it
        // shown.
        int textVisible = attributes.getInt(R.styleable.BaseProgressBarWithNumber_pbn_text_visibility, 0);
        if (textVisible != 0) {
            this.textVisible = false;
        }

        attributes.recycle();
    }

    // ///// Paint

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the vertical center, so every line is drawn at
        // y 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        // Progress as a fraction of max, scaled to contentWidth and truncated: progress 40, max
        // 100 and contentWidth 300 give 120.
        float progressX = (int) (getProgress() * 1.0f / getMax() * contentWidth);
        String progressText = getProgress() + "%";
        float textWidth = paint.measureText(progressText);
        // (descent + ascent) / 2 is the distance from the baseline to the middle of the glyphs.
        // Drawing at its negation centers the text on the bar line.
        float textOffset = (paint.descent() + paint.ascent()) / 2;

        boolean pastEnd = false;

        // When the text would run past the end, it is pinned to the right edge and the unreached
        // line is skipped. Progress 100, width 300 and text 30 wide put the text at 270.
        if (progressX + textWidth > contentWidth) {
            progressX = contentWidth - textWidth;
            pastEnd = true;
        }

        // The reached line stops half the gap before the text, using integer halving. It is not
        // drawn when that point is not to the right of the origin.
        float endX = progressX - textGap / 2;
        if (endX > 0) {
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarSize);

            canvas.drawLine(0, 0, endX, 0, paint);
        }

        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(progressText, progressX, -textOffset, paint);
        }

        if (!pastEnd) {
            // The unreached line starts half the gap after the text's right edge and runs to
            // contentWidth.
            float start = progressX + textWidth + textGap / 2;
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarSize);
            canvas.drawLine(start, 0, contentWidth, 0, paint);
        }

        canvas.restore();
    }

    /**
     * Converts through the current display metrics and truncates: 2 dp at density 1.5 gives 3 px.
     */
    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
                .getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources()
                .getDisplayMetrics());
    }
}
