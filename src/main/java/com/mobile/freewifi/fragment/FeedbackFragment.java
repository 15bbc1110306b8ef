/*
 * Shows the feedback web page inside the fragment, with its own loading, error and retry views.
 * After the views are bound, initUrl builds the address from the base URL plus version, bid and
 * IMEI parameters, and initWebView configures the WebView and calls loadPage. loadPage shows the
 * spinner and checks whether the URL can be reached on a background thread. That result and the
 * WebView callbacks all come back through one main-looper Handler keyed by message codes 0 to 3.
 * The loadFailed flag, set by showError and cleared by showLoading, decides whether the page or
 * the retry controls end up visible. Back presses walk the WebView history first, and onDestroy
 * detaches the WebView and destroys it later.
 */
package com.mobile.freewifi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.MainActivity;
import com.mobile.freewifi.activity.WifiWebViewActivity;
import com.mobile.freewifi.core.network.NetworkChecker;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.AppUtils;
import com.mobile.freewifi.util.ConfigStore;
import com.mobile.freewifi.util.IntentUtils;
import com.mobile.freewifi.util.UrlChecker;
import com.mobile.freewifi.widget.SemiBoldTextView;
import com.mobile.freewifi.widget.TitleLayout;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener { // 浏览器
    private ProgressBar loadingProgress;
    private ImageView refreshImage, titleRefreshButton;
    private SemiBoldTextView refreshButton;
    private TextView loadingText;
    private TitleLayout titleLayout;

    /** The feedback page; tests point it at a stand-in on 127.0.0.1. */
    static String feedbackUrl = "http://feedback.example/feedback";

    protected String url, title;
    private WebView webView;
    /**
     * True from showError until the next showLoading, and read by onPageFinished and by message 2
     * to keep the WebView hidden after an error.
     */
    private boolean loadFailed;

    public static BaseFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        initUrl();
        // Any exception from WebView setup is swallowed, so the fragment keeps its inflated view
        // even if nothing gets loaded.
        try {
            initWebView();
        }catch (Exception e){

        }
    }

    private void initViews(View view) {
        titleLayout = (TitleLayout) view.findViewById(R.id.title_layout);
        webView = (WebView) view.findViewById(R.id.webview);
        loadingProgress = ((ProgressBar) view.findViewById(R.id.refresh_loading));
        loadingText = ((TextView) view.findViewById(R.id.tv_loading));
        refreshImage = ((ImageView) view.findViewById(R.id.discovery_refresh));
        refreshButton = ((SemiBoldTextView) view.findViewById(R.id.refresh_btn));
        titleRefreshButton = ((ImageView) view.findViewById(R.id.title_refresh_btn));
        titleRefreshButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    protected void initUrl() {
        title = getResources().getString(R.string.me_feedback);
        // For example, version "1.2", bid "b" and no IMEI give feedbackUrl +
        // "?&ve=1.2&bi=b&imei=", with the IMEI left empty instead of omitted, and the IMEI getter
        // is called a second time when it is non-empty.
        url = feedbackUrl + "?&ve=" + ApkInstaller.getVersionName(getActivity()) + "&bi=" + ConfigStore.getBid()+
               "&imei="+(!TextUtils.isEmpty(ApkInstaller.getImei(getActivity())) ? ApkInstaller.getImei(getActivity()):"");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // If there is no WebView or no settings, nothing below runs: no clients, no title and no
        // load.
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                // 2)缩放
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);

                // 3)支持JavaScript
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);

                // 4)页面加载并缩放至屏幕的大小
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);

                settings.setSavePassword(false);

                webView.setWebViewClient(new FeedbackWebClient());
                webView.setWebChromeClient(new FeedbackChromeClient());
                // The title set here comes from initUrl, so initUrl has to run before initWebView.
                titleLayout.setTitle(title);
                titleRefreshButton.setVisibility(View.VISIBLE);
                loadPage();
            }
        }
    }

    private void loadPage() {
        // showLoading resets loadFailed, so each new attempt starts with a clean error state.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread is started on every call, and its outcome reaches the UI only as
                // message 1 (reachable) or 0 (not reachable). Nothing is sent once the activity is
                // gone.
                if (AppUtils.isActivityAlive(getActivity())) {
                    if (UrlChecker.isUrlReachable(url)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the main looper so the WebView and the views are touched only from the UI thread.
     * The codes are 0 and 1 for the reachability result, 2 for a page finished without error, and
     * 3 for a received error.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Drops every message once the fragment is no longer alive or the WebView has been
            // nulled in onDestroy.
            if (webView == null || url == null || !AppUtils.isFragmentAlive(FeedbackFragment.this)) {
                return ;
            }

            switch (msg.what) {
                case 0:
                    // Code 0 still loads the URL, and differs from code 1 only by skipping an
                    // empty URL.
                    if (!TextUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    }
                    break;
                case 1:
                    webView.loadUrl(url);
                    break;
                case 2:
                    // Hiding the spinner is delayed by 300 ms and goes through the shared task, so
                    // a later post or remove affects the same runnable.
                    handler.postDelayed(hideLoadingTask, 300);
                    titleRefreshButton.setVisibility(View.VISIBLE);
                    webView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
                    break;
                case 3:
                    showError();
                    break;
            }
        }
    };

    /**
     * Kept in a field so removeCallbacks can find and cancel the exact runnable that was posted
     * earlier.
     */
    private Runnable hideLoadingTask = new Runnable() {

        @Override
        public void run() {
            hideLoading();
        }
    };

    class FeedbackChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String mTitle) {

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress can report 100 more than once, so any pending hide is removed and posted
            // again 600 ms later, which leaves only one hide pending.
            if (progress >= 100) {
                handler.removeCallbacks(hideLoadingTask);
                handler.postDelayed(hideLoadingTask, 600);
            }
        }
    }

    private void showLoading() {
        // Cleared before the reachability check, so an error from a previous attempt can't hide
        // the page from this one.
        loadFailed = false;
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        refreshImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_refresh_btn:
                loadPage();
                // The WebView is hidden until onPageFinished or message 2 shows it again, and the
                // bottom refresh button needs no hide because showError already hid the WebView.
                webView.setVisibility(View.GONE);
                break;
            case R.id.refresh_btn:
                loadPage();
                break;

            default:
                break;
        }
    }

    class FeedbackWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in every branch means the WebView never navigates on its own. Links
            // ending in ".apk" go to another app through an ACTION_VIEW intent, and other links
            // load here only if AppUtils.isUrl accepts them.
            if (url.endsWith(".apk")) { // 如果是下载APK直接下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentUtils.openIntent(getContext(), intent);
            } else { // 否则加载新页面
                if (AppUtils.isUrl(url))
                    view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (handler != null) {
                // The error is handed to the main-thread handler as code 3, which runs showError
                // and sets loadFailed.
                handler.sendEmptyMessage(3);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Returns early if any needed view is gone, which can happen once onDestroy has
            // released the WebView.
            if (webView == null || handler == null || refreshButton == null || refreshImage == null || titleRefreshButton == null) {
                return;
            }
            if (!loadFailed) {
                webView.setVisibility(View.VISIBLE);
                loadFailed = false;
                // Code 2 shows the title refresh button and hides the spinner after a delay, from
                // the handler.
                handler.sendEmptyMessage(2);
            }else{
                webView.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                refreshImage.setVisibility(View.VISIBLE);
                titleRefreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showError() {
        hideLoading();
        refreshImage.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        // On error only the large refresh controls are offered, and the title refresh button is
        // hidden until the next page finishes.
        titleRefreshButton.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadFailed = true;
    }

    @Override
    public boolean postCloseEvent() {
        boolean handled = false;
        FragmentActivity activity = getActivity();
        if(activity instanceof MainActivity) {
            if(!NetworkChecker.getInstance().isReachable()) {
                return super.postCloseEvent();
            }

        } else if(activity instanceof WifiWebViewActivity){
            if(!NetworkChecker.getInstance().isReachable()) {
                return handled;
            }
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.postCloseEvent();
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is taken out of its parent at once, then destroyed on the application's
        // delayed runner after the system zoom-controls timeout plus 1000 ms. The field is nulled
        // there so the handler guards and onPageFinished stop using it.
        if (webView != null) {
            // destroy view
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            long zoomOutTime = ViewConfiguration.getZoomControlsTimeout();
            WifiApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (webView != null) {
                            webView.removeAllViews();
                            webView.clearCache(true);
                            webView.destroy();
                            webView = null;
                        }
                    } catch (Exception e){

                    }
                }
            }, (zoomOutTime + 1000));
        }
        // Clears pending hide tasks and queued codes so none of them run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void hideLoading() {
        // Skips hiding once the activity is gone or the views were never bound.
        if (AppUtils.isActivityAlive(getActivity()) && loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }
}
