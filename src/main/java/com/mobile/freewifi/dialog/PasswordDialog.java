/*
 * Collects a Wi-Fi password for one access point and drives the connection attempt, picking one of
 * four panels from the state field: entry, wrong-password retry, could-not-join, or a connecting
 * animation. Callers set the state and access point before show, because onCreate reads them once
 * to choose the panels. Connect hands the typed password to WifiConnectionManager and closes. The
 * decode path calls connectDecode, forgets the network and waits for showSuccess or showFailure to
 * end it. Closing early or dismissing without a result posts a CancelledAccessPoint.
 */
package com.mobile.freewifi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnectionManager;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.connection.AccessPointNode;
import com.mobile.freewifi.core.connection.CancelledAccessPoint;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.util.PasswordToggle;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.widget.WifiDecodeView;

import org.greenrobot.eventbus.EventBus;

public class PasswordDialog extends Dialog implements TextWatcher, View.OnClickListener {

	// 1 password input, 2 wrong password, 3 could not join, 4 decoding
	private int state = 1;

	/**
	 * The minimum length for non-WEP passwords before connect is enabled; nothing in this class
	 * changes it.
	 */
	private int minPasswordLength = 8;

	private AccessPointModel accessPoint;

	/**
	 * setApSource also replaces accessPoint with this node's model, so the node and the model
	 * agree only when set that way.
	 */
	private AccessPointNode apSource;

	private EditText passwordInput;

	private CheckBox showPasswordBox, shareBox;

	private Button connectButton;

	private TextView closeView, incorrectTips;

	private View contentLayout;

	private View decodeLayout;

	private WifiDecodeView decodeView;

	private Context context;

	private Button decodeButton;

	private TextView decodeDesc;

	private ImageView decodeIcon;

	/**
	 * Set by showSuccess or showFailure; the dismiss listener from startConnecting posts a cancel
	 * event only while this is false.
	 */
	private boolean decoded;

	private View notJoinLayout;

	private TextView notJoinSsid;

	private Button notJoinAgain;

	private TextView headerSsid;

	public PasswordDialog(Context context) {
		super(context, R.style.PasswordInputDialog);
		setContentView(R.layout.wifi_psw_dialog_layout);
		setCanceledOnTouchOutside(false);
		this.context = context;

	}

	/**
	 * Must come before the first show: onCreate reads the state once to pick panels, and a later
	 * change only affects isConnecting.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * True only while visible in state 4, which startConnecting sets.
	 */
	public boolean isConnecting() {
		return isShowing() && state == 4;
	}

	public void setAccessPoint(AccessPointModel accessPoint) {
		// Null is ignored, so an earlier access point is kept.
		if (accessPoint != null) {
			this.accessPoint = accessPoint;
		}
	}

	public void setApSource(AccessPointNode apSource) {
		if (apSource != null) {
			this.apSource = apSource;
			// Overwrites any model given to setAccessPoint, so the call order decides which model
			// the dialog uses.
			this.accessPoint = apSource.getModel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentLayout = findViewById(R.id.psw_content_layout);

		passwordInput = (EditText) findViewById(R.id.psw_input);

		showPasswordBox = (CheckBox) findViewById(R.id.psw_show);

		shareBox = (CheckBox) findViewById(R.id.psw_share);

		connectButton = (Button) findViewById(R.id.psw_connect);

		closeView = (TextView) findViewById(R.id.psw_close);

		decodeButton = (Button) findViewById(R.id.psw_decode);

		incorrectTips = (TextView) findViewById(R.id.psw_icorrect_tips);

		decodeLayout = findViewById(R.id.psw_decode_layout);

		decodeDesc = (TextView) findViewById(R.id.psw_decode_desc);

		decodeIcon = (ImageView) findViewById(R.id.psw_decode_icon);

		decodeView = (WifiDecodeView) findViewById(R.id.psw_decode_view);

		notJoinLayout = findViewById(R.id.psw_notjoin_layout);

		notJoinSsid = (TextView) findViewById(R.id.psw_notjoin_ssid);

		notJoinAgain = (Button) findViewById(R.id.psw_notjoin_again);

		headerSsid = (TextView) findViewById(R.id.psw_header_ssid);

		passwordInput.addTextChangedListener(this);

		// 1 shows only the entry form; 2 adds the decode button and the wrong-password tip; 3
		// swaps the form for the could-not-join panel; 4 goes straight into startConnecting.
		if (state == 1) {
			contentLayout.setVisibility(View.VISIBLE);
			decodeLayout.setVisibility(View.GONE);
			notJoinLayout.setVisibility(View.GONE);
			decodeButton.setVisibility(View.GONE);
			incorrectTips.setVisibility(View.GONE);
			if (accessPoint != null) {
				headerSsid.setText(accessPoint.SSID);
			}
		} else if (state == 2) {
			contentLayout.setVisibility(View.VISIBLE);
			decodeLayout.setVisibility(View.GONE);
			notJoinLayout.setVisibility(View.GONE);
			decodeButton.setVisibility(View.VISIBLE);
			incorrectTips.setVisibility(View.VISIBLE);
			if (apSource != null) {
				AccessPointModel ap = apSource.getModel();
				if (ap != null) {
					String fromNet = getContext().getResources().getString(
							R.string.can_not_join, ap.SSID);
					notJoinSsid.setText(fromNet);
					headerSsid.setText(ap.SSID);
				}
			}
		} else if (state == 3) {
			contentLayout.setVisibility(View.GONE);
			decodeLayout.setVisibility(View.GONE);
			notJoinLayout.setVisibility(View.VISIBLE);
			decodeButton.setVisibility(View.VISIBLE);
			incorrectTips.setVisibility(View.VISIBLE);
			if (apSource != null) {
				AccessPointModel ap = apSource.getModel();
				if (ap != null) {
					String fromNet = WifiApplication.getAppContext()
							.getResources().getString(R.string.can_not_join, ap.SSID);
					notJoinSsid.setText(fromNet);
					headerSsid.setText(ap.SSID);
				}
			}
		} else if (state == 4) {
			notJoinLayout.setVisibility(View.GONE);
			if (accessPoint != null) {
				headerSsid.setText(accessPoint.SSID);
			}
			// startConnecting hides the form and shows the decode panel itself, so this branch
			// only hides the not-join panel.
			startConnecting();
		}

		// Listeners are wired after the state branch, so in state 4 the connection has already
		// started before the buttons respond.
		decodeButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
		notJoinAgain.setOnClickListener(this);

		// Applies the checkbox's current state to the input once, so the field matches the box
		// when first drawn.
		PasswordToggle.togglePasswordVisibility(showPasswordBox,
				passwordInput);
		showPasswordBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PasswordToggle.togglePasswordVisibility(showPasswordBox,
								passwordInput);
					}
				});

		// The share box starts checked when the preference has never been stored.
		boolean autoShare = PrefsUtil.getBooleanWithDefault(getContext(),
				"auto_share_new_wifi_network", true);
		shareBox.setChecked(autoShare);

	}

	public AccessPointModel getAccessPoint() {
		return this.accessPoint;
	}

	/**
	 * Marks the attempt finished so the dismiss listener sends no cancel event, stops the
	 * animation, and closes after 1500 ms if still showing.
	 */
	public void showSuccess() {
		this.decoded = true;
		decodeIcon.setVisibility(View.VISIBLE);
		decodeIcon.setImageResource(R.drawable.share_success);
		decodeDesc.setText(R.string.decode_sucessful);
		decodeView.stopAnimation();
		WifiApplication.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		},1500);
	}

	public void showFailure() {
		this.decoded = true;
		decodeIcon.setVisibility(View.VISIBLE);
		decodeIcon.setImageResource(R.drawable.share_fail);
		decodeDesc.setText(R.string.decode_fail);
		decodeView.stopAnimation();
		WifiApplication.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Unlike showSuccess, the delayed close also requires the context to be an
				// Activity that is not finishing.
				if (isShowing() &&
						context instanceof Activity && !((Activity) context).isFinishing()) {
					dismiss();
				}
			}
		},1500);
	}

	@Override
	public void onClick(View v) {
		if (connectButton == v) {
			onConnectClicked();
		} else if (decodeButton == v) {
			startConnecting();
		} else if (closeView == v) {
			// Tells subscribers the attempt for this access point was abandoned, before closing.
			EventBus.getDefault().post(new CancelledAccessPoint(accessPoint));
			dismiss();
		} else if (notJoinAgain == v) {
			onNotJoinAgain();
		}
	}

	/**
	 * Without an access point it just closes; otherwise the share box state is passed along with
	 * the password and the dialog closes at once.
	 */
	private void onConnectClicked() {
		if (accessPoint == null) {
			dismiss();
			return;
		}
		String password = String.valueOf(passwordInput.getText());
		WifiConnectionManager.getInstance().connectWithPassword(accessPoint, password, shareBox.isChecked());
		dismiss();
	}

	private void startConnecting() {
		if (accessPoint == null) {
			dismiss();
			return;
		}
		// Setting state 4 first makes isConnecting true for the rest of the attempt.
		state = 4;
		contentLayout.setVisibility(View.GONE);
		decodeLayout.setVisibility(View.VISIBLE);
		decodeDesc.setText(R.string.connecting);
		decodeIcon.setVisibility(View.GONE);
		decodeView.startAnimation();

		WifiConnectionManager.getInstance().connectDecode(accessPoint);
		WifiConnector.forgetNetwork(accessPoint);
		// Replaces any earlier dismiss listener; from here on, every dismissal also recycles the
		// decode view.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!decoded) {
					EventBus.getDefault().post(new CancelledAccessPoint(accessPoint));
				}
				if (decodeView != null) {
					decodeView.recycle();
				}
			}
		});
	}

	private void onNotJoinAgain() {
		// With no node to retry it just closes.
		if (apSource == null) {
			dismiss();
			return;
		}
		WifiConnectionManager.getInstance().connectNode(apSource);
		// Closes 1500 ms after the retry starts, behind the same live-activity check as
		// showFailure.
		WifiApplication.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isShowing() &&
						context instanceof Activity && !((Activity) context).isFinishing()) {
					dismiss();
				}
			}
		}, 1500);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// WEP keys may be 5 or 13 characters long.
		boolean wep = accessPoint != null && accessPoint.capabilities != null && accessPoint.capabilities.contains("WEP");
		// Example: a WEP network enables connect at 5 characters and any other at 8; a null access
		// point or null capabilities counts as non-WEP.
		if (s.length() >= (wep ? 5 : minPasswordLength)) {
			connectButton.setEnabled(true);
		} else {
			connectButton.setEnabled(false);
		}

	}

	@Override
	public void show() {
		if (AppUtils.isActivityAlive(getContext())) {
			super.show();
		}
	}

}
