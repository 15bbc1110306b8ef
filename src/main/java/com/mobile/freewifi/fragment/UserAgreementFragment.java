/*
 * Shows the agreement HTML bundled in the app's assets in a WebView, with the title taken from
 * resources through the host activity. The loading spinner and text stay visible until the chrome
 * client reports 100% progress, which sends message 200 to the handler to hide them. Every link is
 * intercepted: ".apk" links open an ACTION_VIEW intent, and other URLs load in place if
 * AppUtils.isUrl accepts them. On destroy the WebView is stopped and removed, then destroyed after
 * a delay.
 */
package com.mobile.freewifi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.UserAgreementActivity;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.widget.TitleLayout;

public class UserAgreementFragment extends BaseFragment {
    private WebView webView;
    /**
     * Set in onCreateView and used by initViews for the title string, so the host must be a
     * UserAgreementActivity.
     */
    private UserAgreementActivity activity;
    private TitleLayout titleLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    private String agreementUrl = "file:///android_asset/agreement.html";

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is no longer alive are ignored, so the
            // loading views aren't touched once it is gone.
            if (!AppUtils.isFragmentAlive(UserAgreementFragment.this)) {
                return;
            }
            switch (msg.what){
                case 200:
                    progressBar.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    class AgreementWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".apk")) { // 如果是下载APK直接下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws ActivityNotFoundException if no app can handle the intent.
                startActivity(intent);
            } else { // 否则加载新页面
                if (AppUtils.isUrl(url))
                    view.loadUrl(url);
            }
            return true;
        }

    }

    class AgreementChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String mTitle) {

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Each 100% report sends another 200, and hiding views that are already gone has no
            // further effect.
            if (progress >= 100) {
                handler.sendEmptyMessage(200);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (UserAgreementActivity) getActivity();
        return inflater.inflate(R.layout.fragment_user_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Any exception while setting up or loading the WebView is swallowed, leaving the loading
        // views on screen.
        try {
            loadAgreement();
        }catch (Exception e){

        }
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.webview);
        titleLayout = (TitleLayout) view.findViewById(R.id.title_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.refresh_loading);
        loadingText = (TextView) view.findViewById(R.id.tv_loading);
        titleLayout.setTitle(activity.getString(R.string.user_agreement));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadAgreement() {
        if(webView != null){
            WebSettings settings = webView.getSettings();

            if(settings != null){
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setSavePassword(false);
                webView.setWebViewClient(new AgreementWebClient());
                webView.setWebChromeClient(new AgreementChromeClient());
                webView.loadUrl(agreementUrl);
            }
        }
    }
    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Override
    public void onDestroy() {
        if(webView != null){
            webView.stopLoading();
            webView.setVisibility(View.GONE);

            ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
            root.removeView(webView);
            // Destruction waits for the system zoom-controls timeout plus 1000 ms, then nulls the
            // field so the delayed runnable runs its cleanup only once.
            long zoomOutTime = ViewConfiguration.getZoomControlsTimeout();
            WifiApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                    if(webView != null){
                        webView.removeAllViews();
                        webView.clearCache(true);
                        webView.destroy();
                        webView = null;
                    }
                    }catch (Exception e){

                    }
                }
            },(zoomOutTime + 1000));
        }
        super.onDestroy();
    }
}
