/*
 * Handles OAuthFlow's step 3 access token reply, where a failure becomes a coded error and a
 * success body is parsed as form-encoded pairs into a Bundle for notifySuccess.
 */
package com.zalrotec.share.framework.platform.twitter.webauth;

import android.os.Bundle;

import com.mobile.indiapp.network.BaseRequest.ResponseListener;
import com.mobile.indiapp.network.HttpStatusException;
import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.exception.CodedException;

/**
 * Twitter OAuth 1.0 step 3 
 */
 final class AccessTokenCallback implements ResponseListener {
	

	final OAuthFlow flow;
	
	
	AccessTokenCallback(OAuthFlow flow){
		this.flow = flow;
	}

	@Override
	public void onResponseFailure(Exception e, Object tag) {
		CodedException err = new CodedException("Twitter",ErrorCode.TWITTER_OUATH10_ACESS_TOKEN_ERROR,"Ouath 1.0 step 3 access token 失败");
		// An HTTP status failure copies its status code into the platform error, so a 401 reply is
		// reported with code 401.
		if(e != null && e instanceof HttpStatusException){
			int code = ((HttpStatusException)e).getCode();
			err.getPlatformError().setPlatformErrorCode(code);
		}
		flow.notifyError(err);
	}

	@Override
	public void onResponseSuccess(Object body, Object header, boolean fromCache) {

		String reply = (String)body;
		if(reply != null){
			// Each part is split on "=", so a part such as user_id= is skipped because split drops
			// the trailing empty string, and a=b=c stores only b.
			String[] tokenParts = reply.split("&");
			int len = tokenParts.length;
			Bundle tokens = new Bundle();
			for(int i=0;i<len;i++){
				String part = tokenParts[i];
				if(part != null){
					String[] kv = part.split("=");
					if(kv.length >=2){
						String key = kv[0];
						String value = kv[1];
						tokens.putString(key, value);
					}
				}
			}
			// Only a reply that holds both token keys reaches notifySuccess, and otherwise no
			// callback fires.
			if(tokens.containsKey("oauth_token") ==  true && tokens.containsKey("oauth_token_secret")){
			
				flow.notifySuccess(tokens);
			}
		}
	}

}
