package com.zalrotec.share.framework.platform.twitter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrotec.share.framework.exception.PlatformException;
import com.zalrotec.share.framework.platform.page.WebDialog;

/**
 * Web page for the Twitter OAuth 1.0 authorize step
 */
public final class TwitterWebPage extends WebDialog {

	/**
	 * Redirects that start with this prefix end the dialog. Other URLs are left to load.
	 */
	private String callbackPrefix;
	
	public TwitterWebPage(String callbackPrefix){
		this.callbackPrefix = callbackPrefix;
	}	
	
	@Override
	protected void configureWebView(WebView webView) {
		webView.setWebViewClient(new OAuthRedirectClient(this));
	}
		
	final class OAuthRedirectClient extends DialogWebViewClient {
		
		public OAuthRedirectClient(WebDialog dialog) {
			super(dialog);
		}
		@Override
		public boolean shouldLoadUrl(String url){				
			// Success is signalled by calling onResult with a null exception. AuthorizeCallback
			// treats a null error as success and reads oauth_token and oauth_verifier from the
			// bundle.
			if(url.startsWith(callbackPrefix)){ //Authorize webpage success callback url 
				Uri uri = Uri.parse(url);
				String oauth_token = uri.getQueryParameter("oauth_token");
				String verifier = uri.getQueryParameter("oauth_verifier");
				
				if(!TextUtils.isEmpty(verifier)) {
					if(TwitterWebPage.this.listener != null){
						Bundle bundle = new Bundle();
						bundle.putString("oauth_token", oauth_token);
						bundle.putString("oauth_verifier", verifier);
						TwitterWebPage.this.listener.onResult(bundle, null);
						dialog.dismiss();
					}
				}else{
					if(TwitterWebPage.this.listener != null){
						Bundle bundle = new Bundle();
						TwitterWebPage.this.listener.onResult(bundle, new PlatformException("Twitter webpage get token error"));
						dialog.dismiss();
					}
				}
				return true;
			}
			return false;
		}
	}

}
