/*
 * Shows a prompt asking the user to rate the app. Tapping the button layout tries to open the
 * app's store page. If that fails, it falls back to a share popup anchored to the caller's layout,
 * then reports an evaluate event and closes. The close label only dismisses.
 */
package com.mobile.freewifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.util.IntentUtils;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class EvaluateDialog extends Dialog implements View.OnClickListener {

	private TextView closeView;

	private View btnLayout;

	private Context context;

	private RelativeLayout parentLayout;

	public EvaluateDialog(Context context, int theme, RelativeLayout layout) {
		super(context, theme);
		// The content is set in the constructor, so the views already exist when onCreate looks
		// them up.
		setContentView(R.layout.wifi_evaluate_dialog_layout);
		this.context = context;
		this.parentLayout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeView = (TextView) findViewById(R.id.evaluate_close);
		btnLayout = findViewById(R.id.evaluate_btn_layout);
		btnLayout.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLayout) {
			// The boolean result only decides whether the share popup appears; the report and
			// dismiss run either way.
			boolean successful = IntentUtils.openMarket(context,
					"market://details?id=com.infreewifi.cct");
			if (!successful) {
				SharePopupWindow.showPopup(context,parentLayout);
			}
			WaReporter.report("forced", WaEventBuilder.create().category("network").action("evaluate"), new String[0]);
			dismiss();
		} else if (v == closeView) {
			dismiss();
		}
	}

	@Override
	public void show() {
		// Does nothing when the owning activity is no longer alive, so the dialog is never
		// attached to a dead window.
		if (AppUtils.isActivityAlive(getContext())) {
			super.show();
		}
	}

}
