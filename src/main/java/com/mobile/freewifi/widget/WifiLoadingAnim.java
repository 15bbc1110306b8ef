/*
 * Draws a static gray Wi-Fi symbol: ringCount concentric 90-degree arcs opening upward, the
 * innermost a filled wedge, all scaled to the smaller side of the measured view.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WifiLoadingAnim extends View {
	
	private Paint paint = null;
	private float size = 0;
	private int ringCount = 4;// wi-fi图标层数

	public WifiLoadingAnim(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}
	
	public WifiLoadingAnim(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.GRAY);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();
		// Example with size 80: the canvas shifts down 20, the stroke is 80/4/8 = 2.5, and the gap
		// is 10. The ovals are then inset 0, 10, 20 and 30 px, and the last one becomes the filled
		// wedge.
		canvas.translate(0, size / ringCount);
		paint.setStrokeWidth((size / ringCount) / 2 / 2 / 2);
		
		float gap = (size / 2) / ringCount;
		for (int i = 0; i < ringCount; i++) {
			float indexGap = i * gap;
			RectF oval = new RectF(indexGap, indexGap, size - indexGap, size - indexGap);
			if(i < ringCount - 1){
				paint.setStyle(Style.STROKE);
				// A start angle of -135 with a 90-degree sweep spans the top of each oval, from
				// upper left to upper right.
				canvas.drawArc(oval, -90 - 45, 90, false, paint);
			}else{//最小的扇形
				paint.setStyle(Style.FILL);
				canvas.drawArc(oval, -90 - 45, 90, true, paint);
			}
		}
		
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Taking the smaller dimension keeps every oval a circle that fits both ways.
		if(getMeasuredWidth() > getMeasuredHeight()){
			size = getMeasuredHeight();
		}else{
			size = getMeasuredWidth();
		}
	}
}
