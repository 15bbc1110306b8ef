/*
 * Panel for the current Wi-Fi connection, showing the SSID and an expandable block with signal
 * strength, link speed, band and security. Child views are bound in onFinishInflate, so
 * setActionListener and bindAccessPoint need an inflated layout. The arrow toggles the detail
 * block, while a BooleanEvent posted on the default EventBus shows or hides the share indicator;
 * the view subscribes only while attached to a window.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.event.BooleanEvent;
import com.mobile.freewifi.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiConnectedLayout extends RelativeLayout implements View.OnClickListener {

    private View wifiInfoLayout;

    private ImageView arrowView;
    private TextView discoverButton;
    private TextView detectionButton;
    private TextView shareButton;

    private View ssidLayout;
    private WhiteWifiView icon;
    private TextView ssidText;
    private TextView descText;

    private TextView strengthView;
    private TextView speedView;
    private TextView frequencyView;
    private TextView securityView;

    private View bottomLayout;
    private ImageView sharePointView;
    private AccessPointModel accessPoint;
    
    public WifiConnectedLayout(Context context) {
        super(context);
    }

    public WifiConnectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three action buttons share one listener, which should tell them apart by view id.
     */
    public void setActionListener(OnClickListener l) {
        discoverButton.setOnClickListener(l);
        detectionButton.setOnClickListener(l);
        shareButton.setOnClickListener(l);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ssidLayout = findViewById(R.id.connected_ssid_layout);
        icon = (WhiteWifiView) findViewById(R.id.connected_icon);
        ssidText = (TextView) findViewById(R.id.connected_ssid);
        descText = (TextView) findViewById(R.id.connected_desc);
        arrowView = (ImageView) findViewById(R.id.connected_arrow);

        discoverButton = (TextView) findViewById(R.id.connected_discover);
        detectionButton = (TextView) findViewById(R.id.connected_detection);
        shareButton = (TextView) findViewById(R.id.connected_share);
        sharePointView = (ImageView) findViewById(R.id.connected_share_point);

        wifiInfoLayout = findViewById(R.id.wifi_info_layout);

        strengthView = (TextView) findViewById(R.id.info_strength);
        speedView = (TextView) findViewById(R.id.info_speed);
        frequencyView = (TextView) findViewById(R.id.info_frequency);
        securityView = (TextView) findViewById(R.id.info_security);
        bottomLayout = findViewById(R.id.connected_bottom_layout);
        
        // Only the arrow uses this class as its click listener; the action buttons get theirs from
        // setActionListener.
        arrowView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connected_arrow:
                // Expanding removes the SSID row's top margin and collapsing restores 30dp of it;
                // an INVISIBLE block matches neither branch and is left alone.
                if (wifiInfoLayout.getVisibility() == View.GONE) {
                    arrowView.setImageResource(R.drawable.arrow_up);
                    wifiInfoLayout.setVisibility(View.VISIBLE);
                    // The cast holds only while the SSID row's parent is a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ssidLayout.getLayoutParams();
                    params.topMargin = 0;
                    // requestLayout makes the changed margin take effect.
                    ssidLayout.requestLayout();
                } else if (wifiInfoLayout.getVisibility() == View.VISIBLE) {
                    arrowView.setImageResource(R.drawable.arrow_down);
                    wifiInfoLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ssidLayout.getLayoutParams();
                    params.topMargin = ScreenUtils.dpToPx(getContext(),30);
                    ssidLayout.requestLayout();
                }
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the view can be changed directly;
     * true shows the indicator and false hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSharedPointVisibility(BooleanEvent event){
        // The null check covers events that arrive before the views are bound.
        if (sharePointView!=null){
            int visibility = event.enabled ? VISIBLE : GONE;
            sharePointView.setVisibility(visibility);
        }
    }
    public void bindAccessPoint(AccessPointModel ap) {
        if (ap != null) {
            // Refreshed on every call: the same instance may come back with new fields.
            {
                accessPoint = ap;
                // The SSID is shown exactly as stored in the model.
                ssidText.setText(ap.SSID);
                //(0,5) 0,1,2 weak 3 normal 4,5 excellent
                switch (WifiManager.calculateSignalLevel(ap.level, 5)) {
                    case 0:
                    case 1:
                    case 2:{
                        strengthView.setText(getResources().getString(R.string.weak));
                    }
                        break;
                    case 3:{
                        strengthView.setText(getResources().getString(R.string.normal));
                    }
                        break;
                    case 4:
                    case 5:{
                        strengthView.setText(getResources().getString(R.string.excellent));
                    }
                        break;
                }
                // Link speed comes from the device's current connection, not from the passed
                // access point.
                String speedStr = getLinkSpeed();
                speedView.setText(speedStr);
                String bandStr = getBandLabel(ap.frequency);
                frequencyView.setText(bandStr);
                String security = WifiConnector.getSecurity(ap);
                securityView.setText(security);
            }
        }
    }



    private String getLinkSpeed() {
        WifiInfo info = WifiConnector.getWifiManager().getConnectionInfo();
        // With no connection info the text reads 0 Mbps; otherwise the framework's speed value is
        // used, such as 72 Mbps.
        return (info != null ? info.getLinkSpeed() : 0) + " " + "Mbps";
    }

    private String getBandLabel(int frequency) {
        Resources res = getContext().getResources();
        String band;
        // The bounds are exclusive: 5180 MHz gives the 5 GHz label, 2437 MHz gives 2.4 GHz, and
        // any frequency outside both ranges, including 0, also gets the 5 GHz label.
        if (frequency > 4900 && frequency < 5900) {
            band = res.getString(R.string.ghz_5);
        } else if (frequency > 2400 && frequency < 2500) {
            band =  res.getString(R.string.ghz_24);
        } else {
            band = res.getString(R.string.ghz_5);
        }
        return band;
    }
}
