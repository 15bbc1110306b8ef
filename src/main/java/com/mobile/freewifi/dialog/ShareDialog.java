/*
 * Shares one access point's password with the server. For a secured network the user types a
 * password, and the share button stays disabled until the text reaches minLength. A click sends a
 * WifiShareRequest with this dialog as listener, and the response swaps the input panel for a
 * success or failure result. An open network skips input: show sends the request with an empty
 * password and records the share before display, and onCreate goes straight to the success page. A
 * successful share posts BooleanEvent(false) and saves the SSID as shared through the DAO.
 */
package com.mobile.freewifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.database.DaoProvider;
import com.mobile.freewifi.event.BooleanEvent;
import com.mobile.freewifi.net.BaseRequestWrapper;
import com.mobile.freewifi.request.WifiShareRequest;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.util.KeyboardUtil;
import com.mobile.freewifi.util.PasswordToggle;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends Dialog implements TextWatcher,
        View.OnClickListener, BaseRequestWrapper.ResponseListener {

    private EditText shareInput;

    private TextView ssidText;

    private CheckBox showPassword;

    private TextView closeView;

    private AccessPointModel accessPoint;

    private View shareBtnLayout;

    private TextView btnDesc;

    private ImageView loadingIcon;

    private Animation loadingAnim;

    /**
     * Characters needed before the share button is enabled.
     */
    private final int minLength = 8;

    private View successLayout, inputLayout;

    private TextView successDesc, titleView;

    private Button successButton;

    private TextView showPasswordText;

    private Context context;

    /**
     * The first argument is WifiShareRequest's answer, the server's Integer code.
     */
    @Override
    public void onResponseSuccess(Object code, Object tag, boolean fromCache) {
        // Casts the response to Integer; a response of any other type throws ClassCastException
        // here.
        onSuccess((Integer) code, tag, fromCache);
    }

    public ShareDialog(Context context, int theme, AccessPointModel ap) {
        super(context, theme);
        setContentView(R.layout.wifi_share_dialog_layout);
        this.accessPoint = ap;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        successDesc = (TextView) findViewById(R.id.share_successfully_desc);
        loadingIcon = (ImageView) findViewById(R.id.share_btn_loading);
        successButton = (Button) findViewById(R.id.share_successfully_btn);
        successLayout = findViewById(R.id.share_successfully_layout);
        btnDesc = (TextView) findViewById(R.id.share_btn_desc);
        showPassword = (CheckBox) findViewById(R.id.share_show);
        closeView = (TextView) findViewById(R.id.share_close);
        titleView = (TextView) findViewById(R.id.share_title);
        shareInput = (EditText) findViewById(R.id.share_input);
        ssidText = (TextView) findViewById(R.id.share_ssid);
        showPasswordText = (TextView) findViewById(R.id.show_password_text);
        inputLayout = findViewById(R.id.share_input_layout);
        shareBtnLayout = findViewById(R.id.share_btn_layout);
        inputLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        shareBtnLayout.setOnClickListener(this);
        successButton.setOnClickListener(this);
        shareInput.addTextChangedListener(this);
        closeView.setOnClickListener(this);
        // Stays disabled until afterTextChanged counts at least minLength characters.
        shareBtnLayout.setEnabled(false);

        // With a null access point the input panel stays up, with no SSID, no spinner animation
        // and no toggle listeners.
        if (accessPoint != null) {
            // access type 1: open network, shared without a password
            if (AccessPointModel.TYPE_OPEN == accessPoint.getAccessType()) {
                showSuccessPage();
            } else {
                setupViews();
            }
        }

    }

    private void showSuccessPage() {
        showResult(R.drawable.popup_share_success, R.string.share_sucessful,
                R.string.share_description);
    }

    private void setupViews() {

        // The spinner animation is loaded only here, that is only for secured networks.
        loadingAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_loop);
        loadingAnim.setInterpolator(new LinearInterpolator());
        ssidText.setText(accessPoint.SSID);
        if (showPassword.isChecked()) {
            shareInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // The box and its label toggle through different helpers: the box defers to PasswordToggle
        // with its new checked state, while the label flips the box itself.
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibility();
            }
        });

        showPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

    }

    private void toggleVisibility() {
        PasswordToggle.togglePasswordVisibility(showPassword, shareInput);
    }

    /**
     * Reads the box before changing it: checked means the password is visible, so the text is
     * hidden and the box cleared, and the reverse when unchecked.
     */
    private void togglePasswordVisibility(){
        if (showPassword.isChecked()) {
            shareInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The typeface is reset after each input-type change, so both modes draw in the same
            // face.
            shareInput.setTypeface(Typeface.SANS_SERIF);
            moveCursorToEnd(shareInput);
            showPassword.setChecked(false);

        } else {
            shareInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            shareInput.setTypeface(Typeface.SANS_SERIF);
            moveCursorToEnd(shareInput);
            showPassword.setChecked(true);
        }

    }

    /**
     * Places the cursor after the last character, for example at position 10 for a ten-character
     * password.
     */
    private void moveCursorToEnd(EditText editText){
        Editable etext = editText.getText();
        Selection.setSelection(etext, etext.length());
    }

    @Override
    public void onClick(View v) {
        if (v == shareBtnLayout) {
            // Shows the spinner and the submitting label, then sends the typed password; the
            // result arrives in onResponseSuccess or onResponseFailure.
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.setImageResource(R.drawable.share_loading);
            loadingIcon.startAnimation(loadingAnim);
            btnDesc.setText(R.string.submitting);
            String password = String.valueOf(shareInput.getText());
            WifiShareRequest
                    .createRequest(accessPoint, password, this)
                    .sendRequest();
        } else if (v == closeView) {
            dismiss();
            // The cancel is reported after the dialog is dismissed.
            WaReporter.report("forced", WaEventBuilder
                    .create()
                    .category("network")
                    .put("subm", "manage")
                    .put("share", "cancel"), new String[0]);
        } else if (v == successButton) {
            dismiss();
        }
    }

    /**
     * Shared by the success, failure and open-network pages: hides the keyboard and spinner, swaps
     * the input panel for the result panel, and puts the icon left of the title.
     */
    private void showResult(int id, int titleId, int descId) {
        KeyboardUtil.hideKeyboard(inputLayout);
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        successDesc.setText(descId);
        Drawable icon = context.getResources()
                .getDrawable(id);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        icon.setBounds(0, 0,
                icon.getMinimumWidth(),
                icon.getMinimumHeight());
        titleView.setCompoundDrawables(icon, null, null, null);
        titleView.setText(titleId);
    }

    /**
     * Reached through onResponseSuccess as well as directly; the code, tag and cache flag are not
     * read.
     */
    public void onSuccess(Integer code, Object tag, boolean fromCache) {
        showResult(R.drawable.popup_share_success, R.string.share_sucessful,
                R.string.share_description);
        notifySharedWifi(accessPoint);

        WaReporter.report("forced", WaEventBuilder
                .create()
                .category("network")
                .put("subm", "manage")
                .put("share", "success"), new String[0]);

    }

    /**
     * Posts the event whenever ap is non-null, but saves the dialog's own accessPoint field, and
     * only when its SSID is non-empty.
     */
    private void notifySharedWifi(AccessPointModel ap) {
        if (ap != null) {
            EventBus.getDefault().post(new BooleanEvent(false));
            if ( accessPoint != null && !TextUtils.isEmpty(accessPoint.getSSID()) ) {
                DaoProvider.getSharedApDao().save(accessPoint.getSSID(),true);
            }
        }

    }

    @Override
    public void onResponseFailure(Exception exp, Object tag) {
        showResult(R.drawable.popup_share_fail, R.string.share_fail,
                R.string.share_fail_description);
        WaReporter.report("forced", WaEventBuilder.create().category("network")
                .put("subm", "manage")
                .put("share", "fail"), new String[0]);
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
        // Example: seven characters keep the button disabled; the eighth enables it.
        if (s.length() >= minLength) {
            shareBtnLayout.setEnabled(true);
        } else {
            shareBtnLayout.setEnabled(false);
        }

    }

    @Override
    public void show() {
        if (AppUtils.isActivityAlive(getContext())) {
            // An open network is shared as soon as it is shown, with an empty password; onCreate
            // then shows the success page with no input.
            if (accessPoint != null
                    && AccessPointModel.TYPE_OPEN == accessPoint.getAccessType()) {
                WifiShareRequest.createRequest(accessPoint, "", this)
                        .sendRequest();
                notifySharedWifi(accessPoint);
            }
            super.show();
        }
    }

}
