/*
 * Error panel that makes itself visible and switches its icon, message and action text between a
 * no-network state and a Wi-Fi-off state.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;

public class WifiErrorLayout extends LinearLayout {

    private TextView actionButton;
    private TextView descView;
    private ImageView iconView;

    public WifiErrorLayout(Context context) {
        super(context);
    }

    public WifiErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The single action listener serves both states, so it must check which state is shown; the
     * views exist only after onFinishInflate.
     */
    public void setActionListener(OnClickListener l) {
        actionButton.setOnClickListener(l);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actionButton = (TextView) findViewById(R.id.error_btn);
        descView = (TextView) findViewById(R.id.error_desc);
        iconView = (ImageView) findViewById(R.id.error_icon);
    }

    public void showNoNetwork() {
        // Showing a state also makes the panel visible, so callers need not do it separately.
        setVisibility(View.VISIBLE);
        actionButton.setText(R.string.refresh);
        descView.setText(R.string.no_network);
        iconView.setImageResource(R.drawable.no_network);
    }

    public void showNoWifi() {
        setVisibility(View.VISIBLE);
        actionButton.setText(R.string.turn_on);
        descView.setText(R.string.no_wifi_available);
        iconView.setImageResource(R.drawable.no_wifi);
    }
}
