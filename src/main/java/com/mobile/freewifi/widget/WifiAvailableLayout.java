/*
 * Banner inviting the user to connect, which keeps its title in step with the count of free access
 * points. It listens to the shared scan manager only while attached to a window, and each scan
 * change re-renders the title when Wi-Fi is on and the banner is visible.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.util.ScreenUtils;
import com.mobile.freewifi.util.StyledTextBuilder;
import com.mobile.freewifi.util.WifiUtils;

public class WifiAvailableLayout extends RelativeLayout implements WifiScanManager.ScanListener {

    private TextView titleView;
    private TextView descView;
    private TextView connectButton;

    public WifiAvailableLayout(Context context) {
        super(context);
    }

    public WifiAvailableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiAvailableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.available_title);
        descView = (TextView) findViewById(R.id.available_desc);
        connectButton = (Button) findViewById(R.id.available_connect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration pairs with removal on detach, so scan callbacks reach this view only while
        // it is attached.
        WifiScanManager.getInstance().addScanListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WifiScanManager.getInstance().removeScanListener(this);
    }

    public void setConnectListener(OnClickListener l) {
        connectButton.setOnClickListener(l);
    }

    public void refreshTitle() {
        int count = WifiScanManager.getInstance().getScanData().getFreeAccessPoints().size();
        // With no free access points, the previous title stays as it was.
        if (count > 0) {
            // the resource text is split at '*' to show the count in a larger font in between
            String[] tips = getResources().getString(R.string.find_free_network2).split("\\*");
            StyledTextBuilder builder = new StyledTextBuilder(getContext());
            builder.setTextSize((int) titleView.getTextSize());
            builder.append(tips[0]);
            // The two text parts keep the title's own size while the count is set at 30dp; for a
            // resource text of the form A*B with three networks, the title reads A, a large 3,
            // then B.
            builder.setTextSize(ScreenUtils.dpToPx(getContext(), 30));
            builder.append(String.valueOf(count));
            builder.setTextSize((int) titleView.getTextSize());
            // tips[1] needs at least one '*' in the resource text.
            builder.append(tips[1]);
            titleView.setText(builder.getBuilder());
        }
    }

    @Override
    public void onChanged(Object scanData) {
        boolean isEnabled = WifiUtils.isWifiEnabled();
        if (isEnabled && getVisibility() == View.VISIBLE) {
            refreshTitle();
        }
    }
}
