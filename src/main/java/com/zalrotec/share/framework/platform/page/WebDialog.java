/*
 * Shows a URL in a WebView hosted in a dialog, keeping the page hidden behind a progress view
 * until it has loaded. show builds and shows the dialog first, then configures and loads the
 * WebView. A failure there reports a PlatformException to the listener and dismisses the dialog.
 * DialogWebViewClient decides when the page becomes visible, and subclasses can replace the client
 * through configureWebView or claim URLs through shouldLoadUrl.
 */
package com.zalrotec.share.framework.platform.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrotec.share.R;
import com.zalrotec.share.framework.exception.PlatformException;

public class WebDialog implements DialogInterface.OnDismissListener {

    protected Dialog dialog;

    protected View dialogView;

    protected View progressView;

    protected Bundle savedBundle;

    protected WebDialogListener listener;

    /**
     * webview
     */
    protected WebView webView;

    /**
     * 显示dialog
     */
    public final void show(Activity activity, Bundle state, String url,
            WebDialogListener mListener) {
        savedBundle = null;
        this.listener = mListener;

        dialogView = View.inflate(activity,
                R.layout.platform_assit_web_dialog, null);
        progressView = dialogView.findViewById(R.id.progress);
        webView = (WebView) dialogView.findViewById(R.id.webview);

        Dialog dialog = new Dialog(activity, R.style.Platform_WebDialog);
        dialog.setContentView(dialogView);
        dialog.setOnCancelListener(new DialogCancelListener(this, dialog));
        dialog.setOnDismissListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Assigned before the try block so that dismiss in the catch branch can reach the dialog.
        this.dialog = dialog;
        this.dialog.show();

        try {
            // Runs first so a subclass's client is in place before the URL loads.
            configureWebView(webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSaveFormData(false);

            // Hidden with the progress view shown; DialogWebViewClient.onPageFinished reverses
            // this when the load succeeds.
            webView.setVisibility(View.INVISIBLE);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            progressView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } catch (Exception e) {
            if (listener != null) {
                listener.onResult(null, new PlatformException(
                        "webview exception"));
            }
            dismiss();
        }
    }

    /**
     * configure dailog webview
     */
    protected void configureWebView(WebView webView) {
        webView.setWebViewClient(new DialogWebViewClient(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * dismiss
     */
    public final void dismiss() {
        // Does nothing when show has never been called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * dailog webview
     * 
     */
    public static class DialogWebViewClient extends WebViewClient {
        protected WebDialog dialog;

        /**
         * Starts true. An error clears it, so onPageFinished leaves the WebView hidden and the
         * progress view shown. Only a navigation that shouldLoadUrl does not claim sets it back to
         * true.
         */
        protected boolean pageLoaded = true;

        public DialogWebViewClient(WebDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returns true when the url is handled here instead of being loaded by the webview.
         */
        public boolean shouldLoadUrl(String url) {
            // The base client claims nothing, so every URL loads in the WebView.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean handled = true;
            // Returning true stops the WebView from loading a claimed URL. Example: a failed load
            // clears pageLoaded, then a link to an unclaimed URL sets it true again, so the next
            // onPageFinished shows the page.
            if (!shouldLoadUrl(url)) {
                pageLoaded = true;
                handled = false;
            }
            return handled;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (pageLoaded) {
                if (dialog.progressView != null) {
                    dialog.progressView.setVisibility(View.GONE);
                }
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Calls shouldLoadUrl for each started page and discards the result, so any side
            // effects an override has also run here.
            shouldLoadUrl(url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            pageLoaded = false;
        }
    }
}
