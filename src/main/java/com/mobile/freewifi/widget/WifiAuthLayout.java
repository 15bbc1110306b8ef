/*
 * Status panel for the network being joined, showing its SSID and a message for the connecting,
 * verifying, obtaining-IP or unavailable stage. Child views are bound in onFinishInflate, so every
 * method here needs the inflated layout. Each show method ignores a null access point and leaves
 * the panel as it was; only the unavailable state reveals the disconnect and login buttons.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.network.ReachabilityState;
import com.mobile.freewifi.util.WifiUtils;

public class WifiAuthLayout extends LinearLayout {

    private WhiteWifiView authIcon;
    private TextView descText;
    private TextView ssidText;
    private Button disconnectButton;
    private Button loginButton;
    private View buttonLayout;

    public WifiAuthLayout(Context context) {
        super(context);
    }

    public WifiAuthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        authIcon = (WhiteWifiView) findViewById(R.id.auth_icon);
        descText = (TextView) findViewById(R.id.auth_desc);
        ssidText = (TextView) findViewById(R.id.auth_ssid);
        disconnectButton = (Button) findViewById(R.id.auth_disconnect);
        loginButton = (Button) findViewById(R.id.auth_login);
        buttonLayout = findViewById(R.id.auth_btn_layout);
    }

    /**
     * One listener serves both buttons, so it should tell them apart by view id.
     */
    public void setButtonListener(OnClickListener l) {
        disconnectButton.setOnClickListener(l);
        loginButton.setOnClickListener(l);
    }

    public void showConnecting(AccessPointModel ap) {
        if (ap != null) {
            // Quotes around the SSID are stripped before display.
            ssidText.setText(WifiUtils.stripQuotes(ap.SSID));
            descText.setText(R.string.connecting);
            // The buttons hide during transient stages such as connecting.
            buttonLayout.setVisibility(GONE);
        }
    }

    public void showVerifying(AccessPointModel ap) {
        if (ap != null) {
            ssidText.setText(WifiUtils.stripQuotes(ap.SSID));
            descText.setText(R.string.verifying_availability);
            buttonLayout.setVisibility(GONE);
        }
    }

    public void showUnavailable(AccessPointModel connectedAp, ReachabilityState state) {
        if (connectedAp != null) {
            // Both buttons carry the access point as their tag so the shared click listener can
            // act on the right network.
            loginButton.setTag(connectedAp);
            ssidText.setText(WifiUtils.stripQuotes(connectedAp.SSID));
            descText.setText(R.string.unavailable_network);
            buttonLayout.setVisibility(VISIBLE);
            disconnectButton.setTag(connectedAp);
            // Login is offered only when reachability says a sign-in is needed; otherwise only the
            // disconnect button shows.
            if (state == ReachabilityState.NEED_LOGIN) {
                loginButton.setVisibility(VISIBLE);
            } else {
                loginButton.setVisibility(GONE);
            }
        }
    }

    public void showObtainingIp(AccessPointModel connectedAp) {
        if (connectedAp != null) {
            ssidText.setText(WifiUtils.stripQuotes(connectedAp.SSID));
            descText.setText(R.string.obtaining_ip);
            buttonLayout.setVisibility(GONE);
        }
    }

}
