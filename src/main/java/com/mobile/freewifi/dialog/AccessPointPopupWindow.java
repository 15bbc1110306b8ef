/*
 * Shows a bottom popup that describes one access point and passes the user's choice back to the
 * caller. The constructor inflates the layout and calls initPopup, which calls bindViews to find
 * the views and wire clicks. It then dims the activity and fills the views from the model: the
 * signal bucket, the SSID, a description and icon chosen by accessType, and the security text.
 * Each click hands the model to the AccessPointActionListener through the clicked view's tag and
 * then closes the popup.
 */
package com.mobile.freewifi.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.report.HackerReport;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.widget.BlueWifiView;
import com.mobile.freewifi.widget.SemiBoldTextView;

/**
 * Bottom popup that shows an access point's signal, SSID, type and security. It offers either the
 * hacker action or the connect actions, depending on accessType.
 */
public class AccessPointPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * These three fields are set only when the constructor gets all three arguments non-null;
     * otherwise they stay null along with contentView, and initPopup never runs.
     */
    private AccessPointModel model;
    private AccessPointActionListener listener;
    private Activity activity;

    private BlueWifiView signalView;
    private SemiBoldTextView ssidText;
    private ImageView typeIcon;
    private TextView descText;
    private TextView signalText;
    private TextView securityText;
    private Button hackerButton;
    private Button connectButton;
    private LinearLayout hackerLayout;
    private RelativeLayout connectLayout;

    private Button connectCenterButton;

    private View contentView;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException; the popup is anchored to the bottom centre of the parent's window with
     * no offset.
     */
    public static void showPopup(Context context, View parent, AccessPointModel model, AccessPointActionListener listener) {
        AccessPointPopupWindow pop = new AccessPointPopupWindow((Activity) context, model, listener);
        if (pop != null) {
            pop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * super(activity) always runs, but inflation and setup are skipped unless activity, model and
     * listener are all non-null.
     */
    public AccessPointPopupWindow(Activity activity, AccessPointModel model, AccessPointActionListener listener) {
        super(activity);
        if(activity != null && model != null && listener != null){
            this.activity = activity;
            this.model = model;
            this.listener = listener;
            LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutinflater.inflate(R.layout.accessmodel_info_popupwindow , null);
            initPopup();
        }
    }

    private void initPopup() {
        bindViews();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background drawable is what lets a focusable PopupWindow close on an outside
        // touch or the back key.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(cd);
        setAnimationStyle(R.style.take_share_anim);

        // dim the activity while the popup is shown
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The dim is applied when the popup is built, not when it is shown; the dismiss listener
        // below sets alpha back to 1 however the popup closes.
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

        // With 5 levels the result falls in 0..4, so buckets 0 to 2 read as weak, 3 as normal and
        // 4 as excellent, and the same bucket drives signalView.
        int level = WifiManager.calculateSignalLevel(model.level, 5);
        switch (level) {
            case 0:
            case 1:
            case 2:
                signalText.setText(connectButton.getResources().getString(R.string.weak));
                break;
            case 3:
                signalText.setText(connectButton.getResources().getString(R.string.normal));
                break;
            case 5:
            case 4:
                signalText.setText(connectButton.getResources().getString(R.string.excellent));
                break;
        }
        signalView.setState(level);
        String ssid = model.getSSID();
        ssidText.setText("" + ssid);
        // Shared, configured and open points all get the available icon and the connect buttons;
        // they differ only in the description text.
        if(model.accessType == AccessPointModel.TYPE_SHARED){
            descText.setText(R.string.wifi_share_item_desc);
            typeIcon.setImageResource(R.drawable.wifi_state_available);

            hackerLayout.setVisibility(View.GONE);
            connectLayout.setVisibility(View.VISIBLE);
        }else if(model.accessType == AccessPointModel.TYPE_CONFIGURED){
            descText.setText(R.string.wifi_saved_item_desc);
            typeIcon.setImageResource(R.drawable.wifi_state_available);

            hackerLayout.setVisibility(View.GONE);
            connectLayout.setVisibility(View.VISIBLE);
        }else if(model.accessType == AccessPointModel.TYPE_OPEN){
            descText.setText(R.string.wifi_open_item_desc);
            typeIcon.setImageResource(R.drawable.wifi_state_available);

            hackerLayout.setVisibility(View.GONE);
            connectLayout.setVisibility(View.VISIBLE);

        }else{
            // Any accessType not matched above lands here and gets the lock icon with the hacker
            // layout in place of the connect layout.
            descText.setText(R.string.wifi_nearby_item_desc);
            typeIcon.setImageResource(R.drawable.wifi_state_lock);

            hackerLayout.setVisibility(View.VISIBLE);
            connectLayout.setVisibility(View.GONE);
        }

        String security = WifiConnector.getSecurity(model);
        // A null value shows as the text "null".
        securityText.setText("" + security);
    }

    /**
     * Needs contentView already inflated, and must run before the rest of initPopup, which writes
     * to these fields.
     */
    private void bindViews() {
        signalView = (BlueWifiView) contentView.findViewById(R.id.access_level);
        ssidText = (SemiBoldTextView) contentView.findViewById(R.id.access_ssid);
        typeIcon = (ImageView) contentView.findViewById(R.id.access_type);
        descText = (TextView) contentView.findViewById(R.id.access_desc);
        signalText = (TextView) contentView.findViewById(R.id.access_singal);
        securityText = (TextView) contentView.findViewById(R.id.access_security);
        hackerButton = (Button) contentView.findViewById(R.id.hacker_btn);
        connectButton = (Button) contentView.findViewById(R.id.connect_btn);
        connectCenterButton = (Button) contentView.findViewById(R.id.connect_btn_center);

        hackerLayout = (LinearLayout) contentView.findViewById(R.id.hacker_layout);
        connectLayout = (RelativeLayout) contentView.findViewById(R.id.connect_layout);
        // Both connect buttons start selected, so the selected-state look of their backgrounds
        // shows from the start.
        connectCenterButton.setSelected(true);
        connectCenterButton.setEnabled(true);
        connectButton.setSelected(true);

        hackerButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);

        connectCenterButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both connect buttons share one path, so either can be shown by the layout without extra
        // handling.
        switch (v.getId()) {
            case R.id.hacker_btn:
                if (listener != null) {
                    // The listener gets only the view, so the model rides along in its tag; the
                    // report is sent only when a listener exists.
                    v.setTag(model);
                    listener.onHackerClick(v);
                    HackerReport.reportHacker();
                }
                break;
            case R.id.connect_btn_center:
            case R.id.connect_btn:
                // With a null model this logs and breaks out of the switch, so the dismiss below
                // still runs.
                if (model == null){
                    Logger.logErrorTag("itmeview null");
                   break;
                }
                if (listener != null) {
                    v.setTag(model);
                    listener.onConnectClick(v);
                }
                break;
            default:
                break;
        }
        // Runs after every click, including ids that no case handles.
        dismiss();
    }


    /**
     * Implementations read the AccessPointModel from the tag of the view they receive.
     */
    public interface AccessPointActionListener{
        public void onHackerClick(View v);
        public void onConnectClick(View v);
    }
}
