package com.zalrotec.share.framework.platform.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.page.WebDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class FacebookAuthPage extends WebDialog {

	protected static Bundle parseUrlParams(String url) {
		Uri uri = Uri.parse(url);
		Bundle bundle = parseQueryParams(uri.getQuery());
		bundle.putAll(parseQueryParams(uri.getFragment()));
		return bundle;
	}

	/**
	 * Splits on "&" and then "=", decoding both sides as UTF-8. A bare key maps to "", and a pair
	 * with two "=" signs, such as "k=a=b", is dropped. A null or empty query gives an empty
	 * Bundle.
	 */
	private static Bundle parseQueryParams(String query) {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(query)) {
			String[] parameters = query.split("&");
			for (String parameter : parameters) {
				String[] keyValue = parameter.split("=");
				try {
					if (keyValue.length == 2) {
						bundle.putString(URLDecoder.decode(keyValue[0], "UTF-8"),
								URLDecoder.decode(keyValue[1], "UTF-8"));
					} else if (keyValue.length == 1) {
						bundle.putString(URLDecoder.decode(keyValue[0], "UTF-8"), "");
					}
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		return bundle;
	}

	/**
	 * With no listener set, the cancel is dropped silently.
	 */
	public void onCancel() {
		// 回调
		if (listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * With no listener set, the result and error are dropped silently.
	 */
	public void onResult(Bundle ret, AbstractException error) {
		// 回调
		if (listener != null) {
			listener.onResult(ret, error);
		}
	}
	
	@Override
	protected void configureWebView(WebView webView) {
		webView.setWebViewClient(new FacebookAuthWebViewClient(this));
	}

	final class FacebookAuthWebViewClient extends DialogWebViewClient {

		public FacebookAuthWebViewClient(WebDialog dialog) {
			super(dialog);
		}

		@Override
		public boolean shouldLoadUrl(String url) {
			// 检查URL
			boolean ret = false;
			// Only the two fbconnect prefixes return true; every other URL, whether or not it
			// contains "touch", returns false.
			String redirectUrl = "fbconnect://success";
			if (url.startsWith(redirectUrl)) {
				ret = true;
				Bundle bundle = parseUrlParams(url);
				String error = bundle.getString("error");
				if (error == null) {
					error = bundle.getString("error_type");
				}
				String errorMsg = bundle.getString("error_msg");
				if (errorMsg == null) {
					errorMsg = bundle.getString("error_message");
				}
				if (errorMsg == null) {
					errorMsg = bundle.getString("error_description");
				}
				String errorCodeStr = bundle.getString("error_code");
				// -1 means "no code", and it stays -1 when error_code is absent, empty or not an
				// integer.
				int errorCode = -1;
				if (!TextUtils.isEmpty(errorCodeStr)) {
					try {
						errorCode = Integer.parseInt(errorCodeStr);
					} catch (NumberFormatException ignored) {
					}
				}

				if (TextUtils.isEmpty(error) && TextUtils.isEmpty(errorMsg) && errorCode == -1) {
					// success
					onResult(bundle, null);
				} else if (error != null && (error.equals("access_denied") || error.equals("OAuthAccessDeniedException"))) {
					// denied
					onResult(null, new CodedException("Facebook", ErrorCode.FACEBOOK_WEB_OAUTH_ACCESS_DENIED_ERROR, "OAuthAccessDeniedException"));
				} else if (errorCode == 4201) {
					// cancel
					onCancel();
				} else {
					// errorMsg can be null here when only an error name or code was present.
					onResult(null, new CodedException("Facebook", ErrorCode.FACEBOOK_WEB_CALLBACK_ERROR_CAUSE, errorMsg));
				}

				// Dismissal follows every outcome of the success redirect, including cancel and
				// error.
				dialog.dismiss();
			} else {
				redirectUrl = "fbconnect://cancel";
				if (url.startsWith(redirectUrl)) {
					ret = true;
					onCancel();

					dialog.dismiss();
				} else if (url.contains("touch")) {
					ret = false;
				}
			}

			return ret;
		}
	}
}
