/*
 * Receives the step 2 result from TwitterWebPage and, on success, sends the signed step 3 access
 * token request, whose reply AccessTokenCallback handles. An error becomes a coded error, and a
 * cancel goes to notifyCancel. Signing depends on requestTokenSecret having been set on the same
 * flow by step 1.
 */
package com.zalrotec.share.framework.platform.twitter.webauth;

import android.os.Bundle;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.request.StringEmptyBodyRequest;
import com.zalrotec.share.framework.oauth.sign.OAuthSigner;
import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.page.WebDialogListener;

import java.util.TreeMap;

/**
 * Twitter OAuth 1.0 step 2
 *      
 */
final class AuthorizeCallback implements WebDialogListener{

	final OAuthFlow flow;
	
	
	AuthorizeCallback(OAuthFlow flow){
		this.flow = flow;
	}

	@Override
	public void onCancel() {
		flow.notifyCancel();		
	}

	@Override
	public void onResult(Bundle values, AbstractException err) {
		// A null err marks success, and the bundle then holds the values read from the callback
		// URL's query.
		if(err == null){

			String oauth_Token = values.getString("oauth_token");
			String oauth_verifier=values.getString("oauth_verifier");				
			
			TreeMap<String, String> authHeader = null;
			String requestURL = "https://api.twitter.com/oauth/access_token?oauth_verifier=" + oauth_verifier;
			// Step 3 is signed with the request token from step 2 and its secret from step 1. The
			// verifier travels in the query string and is signed as a parameter of the bare URL.
			OAuthSigner signer = new OAuthSigner(flow.consumerKey, flow.consumerSecret, oauth_Token, flow.requestTokenSecret, flow.callbackUrl);
			// A TreeMap keeps the signed parameters in key order.
			TreeMap<String, String> signedParams = new TreeMap<String, String>();
			signedParams.put("oauth_verifier", oauth_verifier);
			try {
				authHeader = signer.buildPostHeaders("https://api.twitter.com/oauth/access_token", signedParams, "HMAC-SHA1");//oauth 1.0 签名
			} catch (Throwable e) {
			}
			// The callback wraps the same flow, so the step 3 outcome reaches the listener given
			// to OAuthFlow.
			StringEmptyBodyRequest request = new StringEmptyBodyRequest(requestURL,new AccessTokenCallback(flow));
			request.addHeaders(authHeader);
			request.sendRequest();
		}else{
			CodedException ex = new CodedException("Twitter",ErrorCode.TWITTER_OUATH10_GET_AUTH_URL_ERROR,"Ouath1.0 step 2 getAuthUrl 失败");
			flow.notifyError(ex);
		}
		
	}

}
