/*
 * A speed gauge layout whose child views, a pointer arrow and a sector shadow, are found after
 * inflation and turned together to show a speed in KB/s. animateToSpeed maps the speed to a gauge
 * angle on a piecewise scale. It then animates both children from the last angle to the new one
 * and builds the formatted speed text. setSpeed only updates the stored angles and redraws.
 * formatSpeed is static and needs no view.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.mobile.freewifi.R;
import com.mobile.freewifi.util.ScreenUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class DashBoardView extends RelativeLayout {

    private int paintColor = 0x44FFFFFF;

    private Paint paint;

    private RectF innerRect;
    private RectF outerRect;

    /**
     * Gauge angle in degrees, from 0 to 270 along the dial. The arrow's rotation is this value
     * minus startAngle.
     */
    private float currentAngle;
    private float previousAngle;

    private int speed;

    private int padding;
    private int strokeWidth;
    // 直径
    private int diameter;
    // 半径
    private int radius;

    private SectorShadowView shadowView;
    private View arrowView;

    // 外框起始角度
    private static float startAngle = 135;

    public DashBoardView(Context context) {
        super(context);
        init();
    }

    public DashBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void reset() {
        // A zero duration makes the arrow and the shadow jump straight to the zero angle.
        animateToSpeed(0, 0);
    }

    private void init() {
        padding = ScreenUtils.dipToPx(getContext(), 5.0f);
        strokeWidth = ScreenUtils.dipToPx(getContext(), 2.0f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        outerRect = new RectF();
        innerRect = new RectF();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the children are not looked up, so both fields stay null.
        if (!isInEditMode()) {
            arrowView = findViewById(R.id.sw_dashboard_arrow);
            shadowView = (SectorShadowView) findViewById(R.id.sw_dashboard_shadow);
        }
    }

    public void animateToSpeed(int speed, long duration) {
        this.speed = speed;
        if (this.speed < 0) {
            this.speed = 0;
        }

        float pStartAngle = this.currentAngle;
        float pStopAngle = speedToAngle(this.speed);

        // The old angle becomes previousAngle and the start of this animation. Calls in a row
        // therefore animate from the angle stored by the last call, not from where an animation in
        // progress has reached.
        previousAngle = pStartAngle;
        this.currentAngle = pStopAngle;

        // The rotation is offset by startAngle (135), so gauge angle 0 turns the arrow to -135
        // degrees and 270 turns it to 135.
        ObjectAnimator pointerAnimator = ObjectAnimator.ofFloat(arrowView, "rotation",
                pStartAngle - startAngle, pStopAngle - startAngle);

        // nineoldandroids animates swapAngle by name, so SectorShadowView needs a matching setter.
        // The shadow gets the raw gauge angle without the offset.
        ObjectAnimator shadowViewAnimator = ObjectAnimator.ofFloat(shadowView, "swapAngle", pStartAngle,
                pStopAngle);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(shadowViewAnimator, pointerAnimator);
        // The decelerating interpolator covers both animators because they play as one set.
        set.setInterpolator(new DecelerateInterpolator());

        set.setDuration(duration);
        set.start();

        String speedInfoStr = formatSpeed(speed);

        SpannableString spanText = new SpannableString(speedInfoStr);
        int len = speedInfoStr.length();

        // Marks the last five characters, the newline and the unit, at a third of the normal size;
        // for "512\nKB/s" that is "\nKB/s".
        spanText.setSpan(new RelativeSizeSpan(0.33f), len - 5, len,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        if (this.speed < 0) {
            this.speed = 0;
        }
        // Unlike animateToSpeed, this stores the new angle without animating the arrow or the
        // shadow.
        this.previousAngle = this.currentAngle;
        this.currentAngle = speedToAngle(this.speed);

        invalidate();
    }

    public int getSpeed() {
        return this.speed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Diameter is the measured width less one padding, and both rects span from padding to
        // diameter. Width 200 and padding 10 give an outer rect from 10 to 190 and an inner rect
        // from 14 to 186.
        diameter = getMeasuredWidth() - padding;
        radius = diameter / 2;

        outerRect.left = padding;
        outerRect.top = padding;
        outerRect.right = diameter;
        outerRect.bottom = diameter;

        innerRect.left = padding + 4;
        innerRect.top = padding + 4;
        innerRect.right = diameter - 4;
        innerRect.bottom = diameter - 4;
    }

    private float speedToAngle(long speed) {
        double angle = 0;

        if (speed < 0) {
            speed = 0;
        }

        // Each band is linear and meets its neighbour at 50, 200, 500, 1000 and 10000, so the
        // scale has no jumps. For example, 300 maps to 60 + 45 = 105 degrees and 5000 maps to 175
        // + 25 = 200.
        if (speed < 50) {
            // 0 - 45
            angle = 0.9d * speed;
        } else if (speed < 200) {
            // 45 - 90
            angle = 30 + 0.3d * speed;
        } else if (speed < 500) {
            // 90 - 135
            angle = 60 + 0.15d * speed;
        } else if (speed < 1000) {
            // 135 - 180
            angle = 90 + 0.09d * speed;
        } else if (speed < 10000) {
            // 180 - 225
            angle = 175 + 0.005d * speed;
        } else if (speed < 100000) {
            // 225 - 270
            angle = 220 + 0.0005d * speed;
        } else {
            // At 100000 and above the gauge stays at its 270 degree end.
            angle = 270;
        }

        float angle2 = (float) angle;
        if (angle2 > 270) {
            angle2 = 270;
        }

        return angle2;
    }

    public static String formatSpeed(int speed) {
        StringBuilder sb = new StringBuilder();
        // Below 1000 the value prints as whole KB/s. From 1000 up it is divided by 1000 and shown
        // as MB/s with two, then one, then no decimals: 1500 gives "1.50\nMB/s" and 25000 gives
        // "25.0\nMB/s". String.format uses the default locale's decimal separator.
        if (speed < 0) {
            sb.append("0\nKB/s");
        } else if (speed < 1000) {
            sb.append(speed).append("\nKB/s");
        } else if (speed < 10000) {
            sb.append(String.format("%.2f", (float)speed / 1000)).append("\nMB/s");
        } else if (speed < 100000) {
            sb.append(String.format("%.1f", (float)speed / 1000)).append("\nMB/s");
        } else {
            // speed / 1000 is integer division before rounding, so 150999 gives 150.
            sb.append(Math.round(speed / 1000)).append("\nMB/s");
        }
        return sb.toString();
    }
}
