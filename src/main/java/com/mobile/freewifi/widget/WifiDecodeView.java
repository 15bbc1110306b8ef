/*
 * Animated strip of scrolling digit columns: each column shows a three-cell window of a tall
 * bitmap split into ten cells, and the window slides up or down a little every frame. onMeasure
 * sizes the grid and gives each column a random start offset. onDraw draws two divider lines at
 * the thirds, advances and draws each column, and while animating schedules the next frame.
 * Animation stops on detach, when hidden, on stopAnimation or on recycle.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.freewifi.R;

public class WifiDecodeView extends View {
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Bitmap numberBitmap;
    private Paint paint = new Paint();
    private int spacing;
    private boolean animating;
    private int columnCount;
    private int[] offsets;
    private int sectionHeight;
    private int cellHeight;
    /**
     * Milliseconds between frames while animating.
     */
    private final long frameDelay = 12;

    public WifiDecodeView(Context context) {
        super(context);
        init();
    }

    public WifiDecodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        spacing = (int) getResources().getDimension(R.dimen.decode_view_spacing);
        numberBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.num_list);
        srcRect.set(0,0,getWidth(),getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dstRect.set(0,0,getMeasuredWidth(),getMeasuredHeight());
        // Columns fit with one spacing before each and one after the last; a 300-pixel width,
        // 10-pixel spacing and a 40-pixel bitmap give 290 / 50 = 5 columns.
        columnCount = (getMeasuredWidth() - spacing) / (numberBitmap.getWidth() + spacing);
        sectionHeight = getMeasuredHeight() / 3;
        offsets = new int[columnCount];
        for(int i = 0;i < offsets.length;i++) {
            // Every measure pass picks new random offsets, so the columns start out of step.
            offsets[i] = (int) (Math.random() * getMeasuredHeight());
        }
        cellHeight = numberBitmap.getHeight() / 10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xFFCAD5E3);
        canvas.drawLine(0,sectionHeight,getWidth(),sectionHeight,paint);
        canvas.drawLine(0,2 * sectionHeight,getWidth(),2 * sectionHeight,paint);
        paint.setColor(0xffffffff);

        for (int i = 0; i < columnCount; i++) {
            // After recycle no column is drawn, though the divider lines still are.
            if (isBitmapReleased()) {
                break;
            }
            // even columns scroll one way, odd columns the other
            boolean repeat = i % 2 == 0;
            int cellCount = 3;
            int top;
            int h = cellCount * cellHeight;
            int totalHeight = numberBitmap.getHeight() - h;
            // Each frame adds 5 pixels to the column's stored offset.
            int tmp = (offsets[i]+=5);
            if (repeat) {
                // For a 500-pixel bitmap the cell is 50 and the window 150, so totalHeight is 350;
                // an offset of 400 gives top 50 on even columns and 300 on odd ones.
                top = (tmp % (totalHeight));
            } else {
                top = totalHeight - (tmp % (totalHeight));
            }
            int width = numberBitmap.getWidth();
            srcRect.set(0,
                    top,
                    width,
                    top + h);
            // Column i starts after i+1 spacings and i bitmap widths, so with the numbers above
            // column 1 starts at x = 60.
            int l = spacing*(i+1) + numberBitmap.getWidth() * i;
            dstRect.set(l,0,l + numberBitmap.getWidth(),getHeight());
            canvas.drawBitmap(numberBitmap,srcRect,dstRect,paint);
        }
        if (animating) {
            // The frame loop continues only while animating is true; clearing it lets the current
            // frame finish and posts no further frame.
            postInvalidateDelayed(frameDelay);
        }
    }

    private boolean isBitmapReleased() {
        return numberBitmap == null || numberBitmap.isRecycled();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animating = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            animating = false;
        }
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    public void recycle() {
        animating = false;
        if (numberBitmap != null && !numberBitmap.isRecycled()) {
            numberBitmap.recycle();
            numberBitmap = null;
        }
    }
}
