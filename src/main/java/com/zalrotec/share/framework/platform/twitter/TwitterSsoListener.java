/*
 * Relays the web OAuth flow's outcome to TwitterPlatform, where cancel and error go to its report
 * methods and a success bundle is stored as tokens and passed unchanged to the listener set by
 * authorize.
 */
package com.zalrotec.share.framework.platform.twitter;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.platform.AssistCallback;

/**
 * Receives the result of the web OAuth 1.0 flow and stores the tokens.
 */
final class TwitterSsoListener implements AssistCallback{
	
	final TwitterPlatform platform;
	
	TwitterSsoListener(TwitterPlatform platform) {
		this.platform = platform;
	}

	@Override
	public void onAssistCancel() {
		platform.onRetCancle();		
	}

	@Override
	public void onBundleResult(Bundle values) {
		
		final String token = values.getString("oauth_token");
		final String tokenSecret = values.getString("oauth_token_secret");
		// Saving needs both values non-empty, but the bundle is forwarded even when they are not.
		if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)){
			platform.saveTokens(token, tokenSecret);
		}
		if(values != null && TwitterPlatform.authListener != null){
			TwitterPlatform.authListener.onBundleResult(values);					 
		}		
	}

	@Override
	public void onAssistError(AbstractException err) {
		platform.onRetError(err);		
	}


}
