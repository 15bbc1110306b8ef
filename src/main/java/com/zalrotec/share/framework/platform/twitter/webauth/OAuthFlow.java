/*
 * Runs the three-step OAuth 1.0 web sign-in against Twitter's API, starting with requestToken.
 * RequestTokenCallback then stores the request token secret here and opens the authorize page.
 * AuthorizeCallback signs and sends step 3, and AccessTokenCallback parses the final tokens. Each
 * outcome reaches the caller only through notifySuccess, notifyError or notifyCancel, which
 * forward to the listener given at construction.
 */
package com.zalrotec.share.framework.platform.twitter.webauth;

import android.app.Activity;
import android.os.Bundle;

import com.zalrotec.share.request.StringEmptyBodyRequest;
import com.zalrotec.share.framework.oauth.sign.OAuthSigner;
import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.AssistCallback;

import java.util.TreeMap;

/**
 * OAuth 1.0 流程 实现
 *      
 */
public final class OAuthFlow {
	
	Activity activity = null;
	
	String consumerKey;
	
	String consumerSecret;
	
	String callbackUrl;

	/** The request token's secret from step 1, the signing key of step 3. */
	String requestTokenSecret;

	private AssistCallback listener = null;
	

	public OAuthFlow(Activity activity ,String consumerKey, String consumerSecret,String callbackUrl,AssistCallback listener){
		this.activity = activity;
		this.listener = listener;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.callbackUrl = callbackUrl;
	}
	
	public void requestToken(){
		
		// Step 1 is signed with only the consumer pair and callback URL, with no token and no
		// extra parameters.
		OAuthSigner signer = new OAuthSigner(consumerKey, consumerSecret, callbackUrl);
		String requestUrl = "https://api.twitter.com/oauth/request_token";
		
		TreeMap<String, String> authHeader = null;
		try {
			authHeader = signer.buildPostHeaders(requestUrl, null, "HMAC-SHA1");//oauth 1.0 签名
		} catch (Throwable e) {
		}
		StringEmptyBodyRequest request = new StringEmptyBodyRequest(requestUrl,new RequestTokenCallback(this));
		request.addHeaders(authHeader);
		request.sendRequest();
		
	}	
	
	/**
	 * Authorize Callback
	 */
	public void notifySuccess(Bundle bundle){
		// With a null listener every outcome is dropped without notice.
		if(listener != null){
			listener.onBundleResult(bundle);
		}
	}
	
	public void notifyError(AbstractException err){
		if(listener != null){
			listener.onAssistError(err);
		}
	}
	
	/**
	 * Cancel is routed through onAssistCancel, which TwitterSsoListener reports as a cancel.
	 */
	public void notifyCancel(){
		if(listener != null){
			listener.onAssistCancel();
		}
	}
}
