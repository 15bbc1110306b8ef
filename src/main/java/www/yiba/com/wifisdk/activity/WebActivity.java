/*
 * Displays a fixed portal page in a WebView, with a back button in the title bar and overlays for
 * loading and error states. onCreate sets url and calls loadPage, which finds the views,
 * configures the WebView and starts the load before attaching a ChromeClient and a ViewClient that
 * each get this activity. showLoading, showError and stopLoadingAnimation are not called in this
 * class; they are package-visible and share the views loadPage found. onPause stops and reloads
 * the page, onDestroy destroys the WebView, and back returns to YIbaWifiActivity.
 */
package www.yiba.com.wifisdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import www.yiba.com.wifisdk.R.ResourceId;
import www.yiba.com.wifisdk.R.ResourceLayout;
import www.yiba.com.wifisdk.R.ResourceString;
import www.yiba.com.wifisdk.R.drawable;

public class WebActivity extends FragmentActivity {

    WebView webView;
    ProgressBar progressBar;
    private TextView titleLeftButton;
    public String url;
    LinearLayout pageContainer;
    private ImageView errorIcon;
    private TextView errorText;
    private TextView retryButton;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private ImageView loadingIcon;
    private RotateAnimation spinAnimation;
    boolean loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(ResourceLayout.yiba_activity_web);
        // Must be set before loadPage, which loads whatever url holds.
        url="http://www.portal.example/index_en.html";
        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause stops any load in progress and then reloads the current page; the null check
        // skips this once onDestroy has cleared the field.
        if(webView!=null) {
            webView.stopLoading();
            webView.reload();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is nulled, so any later
        // check of the field sees no view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

    }

    /**
     * showError and showLoading use the fields assigned here without null checks, so this has to
     * run before either of them.
     */
    private void loadPage() {
        webView = (WebView) findViewById(ResourceId.yiba_webview);
        progressBar = (ProgressBar) findViewById(ResourceId.yiba_ps);
        titleLeftButton = (TextView) findViewById(ResourceId.yiba_titleLeftBtn);

        pageContainer = (LinearLayout) findViewById(ResourceId.yiba_web_page);
        errorIcon = (ImageView) findViewById(ResourceId.yiba_web_page_404_icon);
        errorText = (TextView) findViewById(ResourceId.yiba_web_page_404_text);
        retryButton = (TextView) findViewById(ResourceId.yiba_web_page_retry);

        loadingLayout = (LinearLayout) findViewById(ResourceId.yiba_web_page_loading);
        loadingText = (TextView) findViewById(ResourceId.yiba_web_page_loading_text);
        loadingIcon = (ImageView) findViewById(ResourceId.yiba_web_page_ladong_icon);

        titleLeftButton.setText(getString(ResourceString.yiba_web_Authentication));
        titleLeftButton.setOnClickListener(new BackClickListener(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes; the path is the app-private "cache" directory, which
        // getDir creates if it does not exist, and the app cache itself is left disabled below.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getDir(
                "cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCachePath);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(false);

        webView.loadUrl(url);
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setWebViewClient(new ViewClient(this));

    }

    /**
     * Does nothing until showLoading has created spinAnimation; clearing stops the spin but leaves
     * the loading layout visible.
     */
    final void stopLoadingAnimation() {
        if(loadingIcon != null && spinAnimation != null)
            loadingIcon.clearAnimation();
    }



    /**
     * Swaps the loading layout for the error icon, text and retry button; each call attaches a new
     * RetryClickListener holding this activity.
     */
    final void showError() {
        pageContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        errorIcon.setVisibility(View.VISIBLE);
        errorIcon.setImageResource(drawable.yiba_web_page_404);

        errorText.setVisibility(View.VISIBLE);
        errorText.setText(ResourceString.yiba_web_page_no_found);

        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText(ResourceString.yiba_web_page_retry);
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * The reverse of showError: hides the error parts, shows the loading text and starts a freshly
     * created spinner animation on the icon.
     */
    final void showLoading() {
        pageContainer.setVisibility(View.VISIBLE);

        errorIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(ResourceString.yiba_web_page_loading);

        initSpinAnimation();
        loadingIcon.startAnimation(spinAnimation);

    }

    /**
     * A full 0 to 360 degree turn about the icon's centre (pivot 0.5, 0.5 of its own size) every
     * 1000 ms at constant speed, restarting without end until cleared.
     */
    private void initSpinAnimation() {
        spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key-down of a press is handled, so auto-repeats from holding back fall
        // through to super; the press opens YIbaWifiActivity and is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            startActivity(new Intent(getApplicationContext(),YIbaWifiActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
