/*
 * Panel for the Wi-Fi-off state: onFinishInflate binds the arrow, title and error text, and
 * showOffState reveals the arrow and error text and sets the switch-off title.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;

public class WifiOffLayout extends LinearLayout {

	private ImageView tipsArrow;
	private TextView titleView;
	private TextView errorDesc;

	public WifiOffLayout(Context context) {
		super(context);
	}

	public WifiOffLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tipsArrow = (ImageView) findViewById(R.id.tips_arrow);
		titleView = (TextView) findViewById(R.id.title);
		errorDesc = (TextView) findViewById(R.id.error_desc);
	}

	/**
	 * The fields are null until onFinishInflate has run, and nothing here hides the two views
	 * again.
	 */
	public void showOffState() {
		tipsArrow.setVisibility(View.VISIBLE);
		errorDesc.setVisibility(View.VISIBLE);
		titleView.setText(R.string.wifi_switch_off);
	}
}
