package com.zalrotec.share.framework.platform.c;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.exception.FacebookAuthorizeException;
import com.zalrotec.share.framework.platform.page.WebDialog;

public final class LineWebPage extends WebDialog {
    @Override
    protected void configureWebView(WebView webView) {
        webView.setWebViewClient(new LineUrlClient(this));
    }

    final class LineUrlClient extends DialogWebViewClient {

        public LineUrlClient(WebDialog webDialog) {
            super(webDialog);
        }

        @Override
        public boolean shouldLoadUrl(String url) {
            // Returning true for this scheme keeps the WebView from loading it; all three branches
            // below end the dialog.
            if (url.startsWith("lineconnect://")) {
                Uri responseUri = Uri.parse(url);
                String errorInfo = responseUri.getQueryParameter("errorMessage");
                String req_token = responseUri.getQueryParameter("requestToken");
                // The error check comes first, so a redirect carrying both errorMessage and
                // requestToken is reported as an error.
                if (!TextUtils.isEmpty(errorInfo)) {
                    deliverResult(null, new FacebookAuthorizeException("Line", errorInfo));
                    dialog.dismiss();
                } else if (!TextUtils.isEmpty(req_token)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("token", req_token);
                    deliverResult(bundle, null);
                    dialog.dismiss();
                } else {
                    deliverResult(null, new FacebookAuthorizeException("Line", "Line web authorize error url=" + url));
                    dialog.dismiss();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Success and failure both go through onResult; on success e is null.
     */
    public void deliverResult(Bundle result, AbstractException e) {
        // With no listener, the result is dropped.
        if (listener != null) {
            listener.onResult(result, e);
        }
    }

}
