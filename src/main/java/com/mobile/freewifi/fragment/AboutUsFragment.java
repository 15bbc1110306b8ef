/*
 * Shows the About screen: it inflates the layout, sets the title, appends the installed version
 * name to the version label, and sends taps on the terms link and the three share rows to one
 * click handler. Each tap first calls ShareHelper.loadShareInfo. Then it either opens the user
 * agreement screen and reports that, or reports the chosen platform and passes the share to
 * ShareHelper with the shared listener. That listener only logs outcomes, and shows a success
 * toast only when the platform name is exactly "Twitter".
 */
package com.mobile.freewifi.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.UserAgreementActivity;
import com.mobile.freewifi.appmanager.ShareHelper;
import com.mobile.freewifi.report.AboutReport;
import com.mobile.freewifi.report.ShareReport;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.widget.LightTextView;
import com.mobile.freewifi.widget.TitleLayout;
import com.zalrotec.share.framework.action.listnner.OnShareActionListnner;
import com.zalrotec.share.framework.platform.ShareParams;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The version name is appended, not set, so any text the layout already holds stays in front
     * of it.
     */
    private LightTextView versionText;
    private LinearLayout facebookLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout twitterLayout;
    private TextView termsText;

    public static BaseFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_aboutus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final TitleLayout titleLayout = (TitleLayout) view.findViewById(R.id.title_layout);
        versionText = (LightTextView) view.findViewById(R.id.about_version_name);
        facebookLayout = (LinearLayout) view.findViewById(R.id.share_facebook);
        whatsappLayout = (LinearLayout) view.findViewById(R.id.share_whatapps);
        twitterLayout = (LinearLayout) view.findViewById(R.id.share_twitter);
        termsText = (TextView) view.findViewById(R.id.aboutus_terms);
        // click event init
        facebookLayout.setOnClickListener(this);
        // The four clickable views all use this fragment as their listener, and onClick tells them
        // apart by view id.
        whatsappLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        termsText.setOnClickListener(this);
        // init the title
        titleLayout.setTitle(getContext().getResources().getString(R.string.me_about_us));
        // init the version name
        versionText.append(ApkInstaller.getVersionName(WifiApplication.getAppContext()));

        // setFlags replaces every paint flag with only the underline flag, which clears
        // anti-aliasing, so the next line turns it back on.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        termsText.getPaint().setAntiAlias(true);//抗锯齿

    }

    /**
     * One listener is shared by all three share calls and tells platforms apart only by the name
     * passed back in each callback.
     */
    private OnShareActionListnner shareListener = new OnShareActionListnner<ShareParams>(){
        @Override
        public void onSuccess(String platformName,Object result) {
            Logger.logInfo("WifiAboutusFragment", "onSuccess -- platformName:" + platformName);
            // The comparison is exact and case-sensitive, so a success from any other platform
            // name is only logged.
            if("Twitter".equals(platformName)){
                Toast.makeText(WifiApplication.getAppContext(),WifiApplication.getAppContext().getResources().getString(R.string.share_success),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(String platformName, int code, String errorMsg) {
            // Failures and cancellations are only logged and give the user no visible feedback.
            Logger.logInfo("WifiAboutusFragment", "platformName:" + platformName+"code:" + code+"errorMSG:" + errorMsg);
        }

        @Override
        public void onCancle(String platformName) {
            Logger.logInfo("WifiAboutusFragment", "onCancle:" + platformName);
        }

    };

    @Override
    public void onClick(View v) {
        // The share info is loaded on every click before the switch, including terms clicks and
        // unknown ids.
        ShareHelper.loadShareInfo();
        switch (v.getId()) {
            case R.id.aboutus_terms:    // user agreement
                UserAgreementActivity.start(getContext());
                AboutReport.reportUserAgent();
                break;
            // share
            case R.id.share_facebook:   // facebook
                // The platform is reported before the share starts, so the report is made whether
                // or not the share later succeeds.
                ShareReport.reportSharePlatform("Facebook");
                ShareHelper.shareFacebook(2,shareListener);
                break;
            case R.id.share_whatapps:   // whatapp
                ShareReport.reportSharePlatform("WhatsApp");
                ShareHelper.shareWhatsappIfInstalled(2,shareListener);
                break;
            case R.id.share_twitter:    // twiter
                ShareReport.reportSharePlatform("Twitter");
                ShareHelper.shareTwitter(2,shareListener);
                break;

            default:
                break;
        }
    }
}
