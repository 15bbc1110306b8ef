/*
 * Offers an app update, filled from the cached update details. Tapping update calls the callback's
 * onUpdate and may swap the button for a progress view that setProgress drives. Reaching 100, or
 * an EmptyEvent delivered on the main thread, brings the button back. The dialog subscribes to
 * EventBus while shown and unsubscribes in dismiss. Close reports the cancel, dismisses and then
 * calls onClose.
 */
package com.mobile.freewifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.event.EmptyEvent;
import com.mobile.freewifi.report.UpdateReport;
import com.mobile.freewifi.util.AppUpdateHelper;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.util.GmsUtils;
import com.mobile.freewifi.widget.LoadingView;
import com.mobile.freewifi.widget.SemiBoldTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Update prompt. Outside a Google Play build, it shows download progress in place of the button.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Drawable logoDrawable;
    private LinearLayout updateBtn;
	/**
	 * Consumes back-key events that have no repeats, so a plain back press does not close the
	 * dialog; events with repeats are not consumed here.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
		}
	};
	private TextView closeView;

	private LoadingView progressView;

	private SemiBoldTextView descView;

	private UpdateCallback callback;

	/**
	 * Applied through setCanceledOnTouchOutside in onCreate; showDialog always passes false.
	 */
	private boolean cancelable;

	private ImageView logo;

	private FrameLayout progressLayout;

	private SemiBoldTextView downloadingText;

	/**
	 * Builds a dialog that an outside touch can't close and shows it at once; the dialog is
	 * returned even when show did nothing because the activity is gone.
	 */
	public static UpdateDialog showDialog(Context context, UpdateCallback callback) {
		UpdateDialog dialog = new UpdateDialog(context, callback, false);
		dialog.show();
		return dialog;
	}

	/**
	 * @param context
	 * @param callback
	 * @param cancelable 能否被点击外部关闭
	 */
	public UpdateDialog(Context context, UpdateCallback callback, boolean cancelable) {
		super(context, R.style.PasswordInputDialog);
		setContentView(R.layout.wifi_update_dialog_layout);
		this.context = context;
		this.cancelable = cancelable;
		this.callback = callback;
	}

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeView = (TextView) this.findViewById(R.id.update_close);
		updateBtn = (LinearLayout) this.findViewById(R.id.wifi_update);
		progressView = (LoadingView) this.findViewById(R.id.update_pregress);
		descView = (SemiBoldTextView) this.findViewById(R.id.update_desc);
        logo = (ImageView) this.findViewById(R.id.iv_logo);
        progressLayout = (FrameLayout)findViewById(R.id.update_pregress_layout);
        downloadingText = (SemiBoldTextView)findViewById(R.id.tv_downloading_new_version);

		closeView.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(cancelable);
		setOnKeyListener(keyListener);
		// Shows the cached update's version and change log.
		AppUpdateDetails details = AppUpdateHelper.getCachedUpdate();
		if (details != null) {
			descView.setText(details.getVersionName() + "\n" + details.getChangeLog());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_update:
			// Without a callback, the update button does nothing and nothing is reported.
			if (callback != null) {
				onUpdateClicked();
				UpdateReport.reportCheckUpdateConfirm();
			}
			break;
		case R.id.update_close:
			UpdateReport.reportCheckUpdateCancel();
			// Dismiss runs before onClose, so the callback sees the dialog already closed and
			// unsubscribed.
			dismiss();
			if (callback != null) {
				callback.onClose();
			}
			break;

		}
	}

	/**
	 * callback.onUpdate always runs first. The in-dialog progress UI appears only outside a Google
	 * Play build.
	 */
	private void onUpdateClicked() {
		callback.onUpdate();
		if (!GmsUtils.isGooglePlayBuild()) {
			progressLayout.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			updateBtn.setVisibility(View.GONE);
			downloadingText.setVisibility(View.VISIBLE);
			// A non-null logoDrawable marks that the progress UI was shown. restoreLayout and
			// restoreOnEvent act only after that.
			logoDrawable = logo.getDrawable();
			// Grays the logo while downloading; restoreLayout clears the filter on this same
			// drawable.
			logoDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			logo.setImageDrawable(logoDrawable);
		}
	}

	@Override
	public void show() {
		if (AppUtils.isActivityAlive(getContext())) {
			// Registered while shown, and unregistered on dismiss.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			super.show();
		}
	}

	@Override
	public void dismiss() {
		EventBus.getDefault().unregister(this);
		super.dismiss();
	}

	/**
	 * Ignored until onCreate has bound the views. Example: 40 only moves the bar, while 100 or
	 * more also restores the button panel.
	 */
	public void setProgress(int progress) {
		if (progressView != null) {
			if (progress >= 100) {
				progressView.setProgress(progress);
				restoreLayout();
			} else {
				progressView.setProgress(progress);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void restoreOnEvent(EmptyEvent event) {
		// Ignores the event unless the progress UI was shown; errors while restoring are logged,
		// not thrown.
		if (logoDrawable != null) {
			try {
				restoreLayout();
			}catch (Exception e) {
				Log.e("", "error: ", e);
			}
		}
	}

	private void restoreLayout() {
		// Stops unless onUpdateClicked has set logoDrawable and onCreate has bound the views.
		if (logoDrawable == null || progressView == null || downloadingText == null ||
				updateBtn == null) {
			return;
		}
		logoDrawable.clearColorFilter();
		progressView.setVisibility(View.GONE);
		downloadingText.setVisibility(View.GONE);
		updateBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Supplied by the caller: onUpdate runs when update is tapped with a callback present, and
	 * onClose runs after the close button dismisses the dialog.
	 */
	public interface UpdateCallback {
		void onUpdate();

		void onClose();
	}

}
