/*
 * Shows a bottom popup with Facebook, WhatsApp, Twitter and More share options. Construction
 * inflates the layout, wires the four option views and dims the activity; dismissing the popup
 * restores full opacity. Each tap reloads the share info, reports the chosen platform, starts the
 * share and closes the popup. Results from the three platform shares come back through
 * shareListener, which shows a toast only for a successful Twitter share and logs everything else.
 */
package com.mobile.freewifi.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.appmanager.ShareHelper;
import com.mobile.freewifi.report.ShareReport;
import com.mobile.freewifi.util.Logger;
import com.zalrotec.share.framework.action.listnner.OnShareActionListnner;
import com.zalrotec.share.framework.platform.ShareParams;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout facebookButton;
    private LinearLayout whatsappButton;
    private LinearLayout twitterButton;
    private LinearLayout moreButton;

    private Activity activity;
    private View contentView;

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException.
     */
    public static void showPopup(Context context, View parent) {
        SharePopupWindow pop = new SharePopupWindow((Activity) context);
        if (pop != null) {
            pop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Unlike AccessPointPopupWindow, activity is not null-checked here, so a null activity fails
     * when the layout is inflated.
     */
    public SharePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater layoutinflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutinflater.inflate(R.layout.wifi_share_popupwindow, null);
        initViews();
    }

    private void initViews() {
        facebookButton = (LinearLayout) contentView.findViewById(R.id.share_facebook);
        whatsappButton = (LinearLayout) contentView.findViewById(R.id.share_whatapps);
        twitterButton = (LinearLayout) contentView.findViewById(R.id.share_twitter);
        moreButton = (LinearLayout) contentView.findViewById(R.id.share_more);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background is needed for the focusable popup to close on an outside touch or
        // the back key.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(cd);
        setAnimationStyle(R.style.take_share_anim);

        // dim the activity while the popup is shown
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dimming happens at construction time; the dismiss listener below sets alpha back to 1.
        params.alpha = 0.24f;
        activity.getWindow().setAttributes(params);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Share info is reloaded on every tap, before any platform branch uses it.
        ShareHelper.loadShareInfo();
        switch (v.getId()) {
            case R.id.share_facebook:
                ShareReport.reportSharePlatform("Facebook");
                // The three platform branches pass 1 and shareListener; the More branch hands the
                // activity to the system share and gets no callback from this popup.
                ShareHelper.shareFacebook(1, shareListener);
                break;
            case R.id.share_whatapps:
                ShareReport.reportSharePlatform("WhatsApp");
                ShareHelper.shareWhatsappIfInstalled(1, shareListener);
                break;
            case R.id.share_twitter:
                ShareReport.reportSharePlatform("Twitter");
                ShareHelper.shareTwitter(1, shareListener);
                break;
            case R.id.share_more:
                ShareReport.reportSharePlatform("More");
                ShareHelper.shareBySystem(activity);
                break;
            default:
                break;
        }
        // The popup closes right after the share starts, so callbacks arriving later must not
        // depend on its views.
        dismiss();
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * by the time any click can happen.
     */
    private OnShareActionListnner<ShareParams> shareListener = new OnShareActionListnner<ShareParams>() {
        @Override
        public void onSuccess(String platformName, Object result) {
            Logger.logInfo("MediaSharingPopupWindow", "onSuccess -- platformName:" + platformName);
            // Only a Twitter success shows a toast; it uses the application context, which stays
            // valid after the popup and activity are gone.
            if ("Twitter".equals(platformName)) {
                Toast.makeText(WifiApplication.getAppContext(), WifiApplication.getAppContext().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(String platformName, int code, String errorMessage) {
            Logger.logInfo("MediaSharingPopupWindow", "platformName:" + platformName + "code:" + code + "errorMSG:" + errorMessage);
        }

        @Override
        public void onCancle(String platformName) {
            Logger.logInfo("MediaSharingPopupWindow", "onCancle:" + platformName);
        }
    };
}
