/*
 * Handles the step 1 request token reply, where a failure becomes a coded error carrying any HTTP
 * status and a success body is parsed into key/value pairs. When both oauth_token and
 * oauth_token_secret are present, it keeps the secret on the flow for step 3 and shows
 * TwitterWebPage at the authorize URL. The page then reports back to AuthorizeCallback.
 */
package com.zalrotec.share.framework.platform.twitter.webauth;

import java.util.HashMap;

import com.mobile.indiapp.network.BaseRequest.ResponseListener;
import com.mobile.indiapp.network.HttpStatusException;
import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.twitter.TwitterWebPage;

/**
 * Twitter OAuth 1.0 step 1
 * 
 */
final class RequestTokenCallback implements ResponseListener{
	
	final OAuthFlow flow;

	
	RequestTokenCallback(OAuthFlow flow){
		this.flow = flow;
	}
	
	
	@Override
	public void onResponseFailure(Exception e, Object tag) {
		CodedException err = new CodedException("Twitter",ErrorCode.TWITTER_OUATH10_REQUEST_TOKEN_ERROR,"Ouath1.0 step 1 request token 失败");
		if(e != null && e instanceof HttpStatusException){
			int code = ((HttpStatusException)e).getCode();
			err.getPlatformError().setPlatformErrorCode(code);
		}
		flow.notifyError(err);
	}

	@Override
	public void onResponseSuccess(Object body, Object tag, boolean isCache) {
		
		String requestToken = (String)body;
		if(requestToken != null){
			// A body such as oauth_token=t1&oauth_token_secret=s1&oauth_callback_confirmed=true
			// yields three entries, and a part with nothing after "=" is skipped.
			String[] tokenParts = requestToken.split("&");
			int len = tokenParts.length;
			HashMap<String ,String> tokens = new HashMap<String ,String> ();
			for(int i=0;i<len;i++){
				String part = tokenParts[i];
				if(part != null){
					String[] kv = part.split("=");
					if(kv.length >=2){
						String key = kv[0];
						String value = kv[1];
						tokens.put(key,value);
					}
				}
			}
			// Without both keys nothing further happens, and no listener is notified.
			if(tokens.containsKey("oauth_token") ==  true && tokens.containsKey("oauth_token_secret")){
				String oauth_token = tokens.get("oauth_token");
				String oauth_token_secret = tokens.get("oauth_token_secret");
				// step 3 is signed with this secret
				flow.requestTokenSecret = oauth_token_secret;
				
				//request token success ,goto next step authorize, requesting user to give permission
				String authorizeUrl = "https://api.twitter.com/oauth/authorize?oauth_token="+oauth_token;
				// The page watches for URLs starting with the flow's callbackUrl, which is also
				// the callback signed in step 1, so the two stay the same value.
				TwitterWebPage webPage = new TwitterWebPage(flow.callbackUrl);
				webPage.show(flow.activity, null, authorizeUrl, new AuthorizeCallback(flow));
			}
		}
	}
}
