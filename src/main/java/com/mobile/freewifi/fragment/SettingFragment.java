/*
 * Runs the settings screen: three image switches, where the selected state means on, each backed
 * by a preference key, plus two rows that open the user agreement and language screens. Each
 * switch tap flips the view, saves the new state and reports it as a "setting" event. The
 * notification switch also cancels notifications or shows one that matches the current Wi-Fi
 * state. A successful return from the language screen refreshes the language label shown here.
 */
package com.mobile.freewifi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.activity.LanguageActivity;
import com.mobile.freewifi.activity.UserAgreementActivity;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.core.WifiConnector;
import com.mobile.freewifi.core.WifiScanManager;
import com.mobile.freewifi.notification.WifiNotifier;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.util.WifiUtils;
import com.mobile.freewifi.widget.TitleLayout;
import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView connectFreeSwitch;
    private ImageView shareNetworkSwitch;
    private ImageView notificationSwitch;
    private TitleLayout titleLayout;
    private View userAgreementLayout;
    private View langLayout;

    public static BaseFragment create() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        connectFreeSwitch = (ImageView) view.findViewById(R.id.connect_free_switch);
        notificationSwitch = (ImageView) view.findViewById(R.id.notification_feature_switch);
        shareNetworkSwitch = (ImageView) view.findViewById(R.id.share_network_switch);

        userAgreementLayout = view.findViewById(R.id.user_agreement_layout);
        langLayout = view.findViewById(R.id.lang_layout);
        titleLayout = (TitleLayout) view.findViewById(R.id.title_layout);
        connectFreeSwitch.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);
        shareNetworkSwitch.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        langLayout.setOnClickListener(this);

        titleLayout.setTitle(R.string.setting);

        // A key that has never been written reads as true, so all three features start switched
        // on.
        connectFreeSwitch.setSelected(PrefsUtil.getBooleanWithDefault(getContext(), "auto_connect_to_free_wifi", true));
        notificationSwitch.setSelected(PrefsUtil.getBooleanWithDefault(getContext(), "wifi_notification_feature", true));
        shareNetworkSwitch.setSelected(PrefsUtil.getBooleanWithDefault(getContext(), "auto_share_new_wifi_network", true));

        // The language label is filled from the saved display text as soon as the view exists, not
        // only after a return from the language screen.
        updateLanguageText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_free_switch:
                // The view is flipped first and the saved value is read back from it, so the
                // preference always matches what the switch shows.
                connectFreeSwitch.setSelected(!connectFreeSwitch.isSelected());
                PrefsUtil.putBoolean(getContext(), "auto_connect_to_free_wifi", connectFreeSwitch.isSelected());
                // "1" is sent when the switch is now on and "0" when it is now off. The other two
                // switches report the same way.
                WaReporter.report("forced", WaEventBuilder.create().category("setting")
                        .put("auto_connect", connectFreeSwitch.isSelected() ? "1" : "0"));
                break;
            case R.id.notification_feature_switch:
                notificationSwitch.setSelected(!notificationSwitch.isSelected());
                PrefsUtil.putBoolean(getContext(), "wifi_notification_feature", notificationSwitch.isSelected());
                // Turning notifications off removes every notification this feature posted.
                if (!notificationSwitch.isSelected()) {
                    WifiNotifier.cancelAll(getContext());
                } else {
                    // Turning notifications on picks one notification: a no-connection one when
                    // Wi-Fi is disabled, otherwise one built from the current connection.
                    if (!WifiConnector.getWifiManager().isWifiEnabled()) {
                        // 没打开WiFi
                        WifiNotifier.showNoConnectionNotification(getContext());
                    } else {
                        // If the connection info is null, nothing is shown, but the switch change
                        // is still saved and reported below.
                        WifiInfo info = WifiConnector.getWifiManager().getConnectionInfo();
                        if (info != null) {
                            // The SSID is stripped of quotes before the lookup, because Android
                            // can return it wrapped in double quotes.
                            String ssid = WifiUtils.stripQuotes(info.getSSID());
                            AccessPointModel accessPointModel = WifiScanManager.getInstance().findAccessPoint(ssid);
                            // A network found among the scanned access points gets the connected
                            // notification at once. Otherwise the scan manager is asked to persist
                            // and notify through its own path.
                            if (accessPointModel != null) {
                                WifiNotifier.showConnectedNotification(getContext(), accessPointModel);
                                WaReporter.report("forced", WaEventBuilder.create().category("notice").put("subm", "show").action("reachable"));
                            } else {
                                WifiScanManager.getInstance().persistAndNotify();
                            }
                        }
                    }
                }
                // This report runs after every branch above, so each toggle is counted once
                // whatever notification was chosen.
                WaReporter.report("forced", WaEventBuilder.create().category("setting")
                        .put("notification", notificationSwitch.isSelected() ? "1" : "0"));
                break;
            case R.id.share_network_switch:
                shareNetworkSwitch.setSelected(!shareNetworkSwitch.isSelected());
                PrefsUtil.putBoolean(getContext(), "auto_share_new_wifi_network", shareNetworkSwitch.isSelected());
                WaReporter.report("forced", WaEventBuilder.create().category("setting")
                        .put("auto_share", shareNetworkSwitch.isSelected() ? "1" : "0"));
                break;
            case R.id.user_agreement_layout:
                UserAgreementActivity.start(getContext());
                break;
            case R.id.lang_layout:
                // The fragment itself is passed, so the language screen's result comes back to
                // this fragment's onActivityResult.
                LanguageActivity.start(this);
                break;
        }
    }

    /**
     * A non-empty saved label is shown with the arrow hidden. A missing or empty label clears the
     * text and shows the arrow instead.
     */
    private void updateLanguageText() {
        String language = PrefsUtil.getString(getContext(), "KEY_LANGUAGE_SHOW_TEXT");
        if (!TextUtils.isEmpty(language)) {
            ((TextView) getView().findViewById(R.id.cur_lang)).setText(language);
            getView().findViewById(R.id.lang_arrow).setVisibility(View.GONE);
        } else {
            ((TextView) getView().findViewById(R.id.cur_lang)).setText("");
            getView().findViewById(R.id.lang_arrow).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1 refreshes the label. Cancelled results and other
        // request codes leave it unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                updateLanguageText();
            }
        }
    }
}
