/*
 * Header strip that shows one Wi-Fi sub-layout at a time and crossfades its background colour
 * between states. onFinishInflate binds the child views. setClickListener then wires them to one
 * shared listener and builds the colour drawables, so it must run after inflation and before any
 * state change. Each show method passes a numeric state to setState and then fills the chosen
 * sub-layout. lastState holds the current state so a repeated request is ignored, and a sliding
 * auth animation from the root view is started from outside and stopped by showAuthPrompt and
 * showConnected.
 */
package com.mobile.freewifi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.network.ReachabilityState;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Customized header container view; shows one layout per Wi-Fi state.
 */
public class WifiHeaderLayout extends RelativeLayout {

	// header layout state
	private int lastState = -1;

	/**
	 * Its selected state mirrors whether Wi-Fi is enabled; it is read from WifiManager in
	 * setClickListener and flipped by toggleWifi.
	 */
	private ImageView switchView;
	// header layout variety
	private WifiConnectedLayout connectedLayout;
	private WifiAvailableLayout availableLayout;
	private WifiAuthLayout authLayout;
	private WifiOffLayout offLayout;
	private ViewGroup notNetworkLayout;

	/**
	 * All three stay null until setClickListener creates them; getStateDrawable hands back these
	 * shared instances, which lets transitionBackground compare them by identity.
	 */
	private ColorDrawable blueDrawable = null;
	private ColorDrawable orangeDrawable = null;
	private ColorDrawable grayDrawable = null;

	/**
	 * When set, the next background transition lasts 500 ms instead of 300 ms;
	 * transitionBackground clears it after one use.
	 */
	private boolean fastTransition;
	private OnClickListener clickListener = null;

	public WifiHeaderLayout(Context context) {
		super(context);
	}

	public WifiHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WifiHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Dereferences the child layouts and the switch, so onFinishInflate must already have run. It
	 * also looks up the auth animation views in the root view, and startAuthAnim does nothing
	 * before this call.
	 */
	public void setClickListener(OnClickListener listener) {
		this.clickListener = listener;
		connectedLayout.setActionListener(clickListener);
		availableLayout.setConnectListener(clickListener);
		authLayout.setButtonListener(clickListener);
		switchView.setSelected(WifiConnector.getWifiManager().isWifiEnabled());
		switchView.setOnClickListener(clickListener);

		Resources resources = getResources();
		blueDrawable = new ColorDrawable(resources.getColor(R.color.color_ff0079fa));
		orangeDrawable = new ColorDrawable(resources.getColor(R.color.color_ff6b3d));
		grayDrawable = new ColorDrawable(resources.getColor(R.color.color_3e4b5a));

		authAnimFrame = getRootView().findViewById(R.id.frame_auth_anim);
		authAnimView = (ImageView) getRootView().findViewById(R.id.iv_auth_anim);
	}

	/**
	 * Background colour for a state: orange when authentication failed (4),
	 * gray when Wi-Fi is off (1), blue otherwise.
	 */
	public ColorDrawable getStateDrawable(int newState) {
		ColorDrawable stateDrawable = null;
		if (newState == 4) {
			stateDrawable = orangeDrawable;
		} else if (newState == 1) {
			stateDrawable = grayDrawable;
		} else {
			stateDrawable = blueDrawable;
		}
		return stateDrawable;
	}

	/**
	 * Example: from 2 (available) to 5 (connected), both states map to blueDrawable, so the
	 * identity check returns and the background is left as it was; from 2 to 4 it fades blue to
	 * orange.
	 */
	public void transitionBackground(int lastState, int newState) {
		if (lastState == newState) {
			return;
		}
		ColorDrawable lastStateDrawable = getStateDrawable(lastState);
		ColorDrawable newStateDrawable = getStateDrawable(newState);
		if (lastStateDrawable == newStateDrawable) {
			return;
		}
		// Each colour change installs a new TransitionDrawable as the background; startTransition
		// fades from the first layer to the second.
		TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { lastStateDrawable,
				newStateDrawable });
		setBackgroundDrawable(transitionDrawable);
		int duration = fastTransition ? 500 : 300;
		transitionDrawable.startTransition(duration);
		fastTransition = false;
	}

	/**
	 * For states 0–7, at most one sub-layout stays visible; state 0 hides them all. States 3, 4
	 * and 7 all show authLayout and differ only in background colour (orange for 4) and in what
	 * the caller writes into it. Any other value falls to default and leaves lastState and the
	 * views unchanged.
	 */
	public void setState(int newState) {
		if (lastState == newState) {
			return;
		}
		switch (newState) {
		case 0: // resetting
			// transitionBackground runs before lastState is overwritten because it needs the old
			// state as its starting colour.
			transitionBackground(lastState, newState);
			offLayout.setVisibility(GONE);
			availableLayout.setVisibility(GONE);
			connectedLayout.setVisibility(GONE);
			authLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(GONE);
			lastState = 0;
			break;
		case 1: // Wi-Fi off
			transitionBackground(lastState, newState);
			offLayout.setVisibility(VISIBLE);
			availableLayout.setVisibility(GONE);
			connectedLayout.setVisibility(GONE);
			authLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(GONE);
			lastState = 1;
			break;
		case 2: // available
			transitionBackground(lastState, newState);
			availableLayout.setVisibility(VISIBLE);
			offLayout.setVisibility(GONE);
			connectedLayout.setVisibility(GONE);
			authLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(GONE);
			lastState = 2;
			break;
		case 3: // authenticating
			transitionBackground(lastState, newState);
			authLayout.setVisibility(VISIBLE);
			offLayout.setVisibility(GONE);
			availableLayout.setVisibility(GONE);
			connectedLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(GONE);
			lastState = 3;
			break;
		case 4: // authentication failed
			transitionBackground(lastState, newState);
			authLayout.setVisibility(VISIBLE);
			offLayout.setVisibility(GONE);
			availableLayout.setVisibility(GONE);
			connectedLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(GONE);
			lastState = 4;
			break;
		case 5: // connected
			transitionBackground(lastState, newState);
			connectedLayout.setVisibility(VISIBLE);
			offLayout.setVisibility(GONE);
			availableLayout.setVisibility(GONE);
			authLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(GONE);
			lastState = 5;
			break;
		case 6: // network not available
			transitionBackground(lastState, newState);
			offLayout.setVisibility(GONE);
			availableLayout.setVisibility(GONE);
			connectedLayout.setVisibility(GONE);
			authLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(VISIBLE);
			lastState = 6;
			break;
		case 7: // falsified connection
			transitionBackground(lastState, newState);
			authLayout.setVisibility(VISIBLE);
			offLayout.setVisibility(GONE);
			availableLayout.setVisibility(GONE);
			connectedLayout.setVisibility(GONE);
			notNetworkLayout.setVisibility(GONE);
			lastState = 7;
			break;
		default:
			break;
		}
	}

	public int getLastState() {
		return lastState;
	}

	/**
	 * 进入默认首页状态
	 */
	public void reset() {
		setState(0);
	}

	/**
	 * 显示WiFi伪连接状态
	 */
	public void showVerifying(AccessPointModel pointModel) {
		setState(7);
		authLayout.showVerifying(pointModel);
	}

	/**
	 * 显示验证中状态
	 */
	public void showAuthenticating(AccessPointModel model) {
		setState(3);
		authLayout.showConnecting(model);
	}

	/**
	 * 显示验证可重试状态
	 */
	public void showAuthPrompt(AccessPointModel model, ReachabilityState reachability) {
		setState(4);
		authLayout.showUnavailable(model, reachability);
		stopAuthAnim();
	}

	/**
	 * 显示获取IP状态
	 */
	public void showObtainingIp(AccessPointModel model) {
		// Shares state 3 with showAuthenticating; when already in state 3, setState returns early
		// and only the auth layout's content changes.
		setState(3);
		authLayout.showObtainingIp(model);
	}

	/**
	 * 当前连接状态
	 */
	public void showConnected(AccessPointModel model) {
		setState(5);
		connectedLayout.bindAccessPoint(model);
		stopAuthAnim();
	}

	/**
	 * Wi-Fi开关关闭
	 */
	public void showOff() {
		// Also forces the header itself visible, which no other show method does.
		setVisibility(View.VISIBLE);
		setState(1);
		offLayout.showOffState();
	}
	
	public void showNoNetwork(){
		setState(6);
	}

	/**
	 * 发现可用Wi-Fi热点
	 */
	public void showAvailable() {
		setState(2);
		availableLayout.refreshTitle();
	}

	private ImageView authAnimView;
	private View authAnimFrame;
	private ObjectAnimator authAnimator;
	/**
	 * The animator is built inside a runnable posted 200 ms later, so authAnimView.getWidth() is
	 * read then, not at call time. translationX runs from minus the image width to display width
	 * minus image width plus 20. With a 1080 px display and a 100 px image that is -100 to 1000,
	 * 1600 ms per pass, repeating forever.
	 */
	public void startAuthAnim() {
		if (authAnimFrame == null) {
			return;
		}
		authAnimFrame.setVisibility(View.VISIBLE);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Created once and reused, so later calls only restart it if it was cancelled.
				if (authAnimator == null) {
					int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					authAnimator = ObjectAnimator.ofFloat(authAnimView, "translationX", new float[]{-authAnimView.getWidth(), 
							width - authAnimView.getWidth() + 20});
					authAnimator.setDuration(1600);
					authAnimator.setRepeatCount(ValueAnimator.INFINITE);
					authAnimator.start();
				}
				
				if (!authAnimator.isRunning()) {
					authAnimator.start();					
				}
			}
		}, 200);
	}
	
	/**
	 * Works when the animator or frame was never created, and hides the frame after cancelling.
	 */
	public void stopAuthAnim() {
		if (authAnimator != null && authAnimator.isRunning()) {
			authAnimator.cancel();
		}
		if (authAnimFrame != null) authAnimFrame.setVisibility(View.GONE);
	}

	/**
	 * Flips the switch first and then requests that state from WifiManager; an exception is only
	 * printed and the switch keeps its flipped state.
	 */
	public void toggleWifi() {
		switchView.setSelected(!switchView.isSelected());
		try {
			WifiConnector.getWifiManager().setWifiEnabled(switchView.isSelected());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSwitchViewState(boolean isOpen) {
		switchView.setSelected(isOpen);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation finishes, and every other method that touches
		// them relies on these fields.
		switchView = (ImageView) findViewById(R.id.header_switch);
		connectedLayout = (WifiConnectedLayout) findViewById(R.id.wifi_connected_layout);
		availableLayout = (WifiAvailableLayout) findViewById(R.id.wifi_available_layout);
		authLayout = (WifiAuthLayout) findViewById(R.id.wifi_auth_layout);
		offLayout = (WifiOffLayout) findViewById(R.id.wifi_off_layout);
		notNetworkLayout = (ViewGroup) findViewById(R.id.wifi_not_network_layout);
	}
}
