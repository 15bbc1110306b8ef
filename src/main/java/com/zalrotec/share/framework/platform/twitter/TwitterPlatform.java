/*
 * Connects the sharing framework to Twitter by loading app credentials from platform config and a
 * cached token pair, registering login and share handlers, and running authorization. authorize
 * picks between the installed Twitter app's sign-on activity, whose result returns through
 * onPageResult, and the web OAuth 1.0 flow, whose result returns through TwitterSsoListener. Both
 * paths store tokens via saveTokens and hand a bundle to the static authListener. Credentials and
 * tokens are static, so all instances and the static getters share one copy.
 */
package com.zalrotec.share.framework.platform.twitter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrotec.share.cache.DataCache;
import com.zalrotec.share.framework.ConfigBootstrap;
import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.BundleCallback;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.twitter.oauth.OAuthUtils;
import com.zalrotec.share.framework.platform.twitter.share.TwitterLoginHandler;
import com.zalrotec.share.framework.platform.twitter.share.TwitterShareHandler;
import com.zalrotec.share.framework.platform.twitter.webauth.OAuthFlow;

import java.util.ArrayList;

public final class TwitterPlatform extends Platform {

	/**
	 * Each authorize call sets this, and both result paths read it, so a later authorize replaces
	 * the earlier listener.
	 */
	static BundleCallback authListener;// for SSO Listener
    
	private static String appKey = null;

	private static String appSecret = null;

	private static String callbackUrl = null;

	private static String token = null;

	private static String tokenSecret = null;

	public static String getAppKey() {
		return appKey;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static String getCallbackUrl() {
		return callbackUrl;
	}

	public static String getToken() {
		return token;
	}

	public static String getTokenSecret() {
		return tokenSecret;
	}

	public static boolean isAuthorized() {

		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret);
	}

	@Override
	protected ArrayList<PlatformMethodHandler> getMethodList() {
		mMethodList.add(new TwitterLoginHandler(this));
		mMethodList.add(new TwitterShareHandler(this));
		return mMethodList;
	}

	@Override
	protected void initPlatformConfig() {
		// checkPlatformConfig reads these three fields and reports false until this has run with
		// all of them non-empty.
		appKey = getPlatformConfigParam("AppKey");
		appSecret = getPlatformConfigParam("AppSecret");
		callbackUrl = getPlatformConfigParam("CallbackUrl");
		
		// Keys are the platform name plus a suffix, and saveTokens and clearTokens build the same
		// two keys, so all three places must change together.
		token = new DataCache().readCache(getPlatformName()+"_token");
		tokenSecret = new DataCache().readCache(getPlatformName()+"_tokenSecert");
	}
	@Override
	protected boolean checkPlatformConfig() {
		return !TextUtils.isEmpty(appKey)
				&& !TextUtils.isEmpty(appSecret)
				&& !TextUtils.isEmpty(callbackUrl);
	}

	@Override
	public String getPlatformName() {
		return "Twitter";
	}

	private CodedException startSsoActivity(){
		CodedException error = null;
        ComponentName componentName = new ComponentName("com.twitter.android","com.twitter.android.SingleSignOnActivity");
        Intent intent = new Intent().setComponent(componentName);
        intent.putExtra("ck",appKey)
        	  .putExtra("cs",appSecret);
        // Returns null once the activity starts, and the result arrives later in onPageResult
        // under REQUEST_TWITTER_AUTHORIZE; a missing app and other start failures map to different
        // error codes.
        try{
        	getAssistPage().startActivityForResult(intent, REQUEST_TWITTER_AUTHORIZE);
        } catch (ActivityNotFoundException anfe) {
			error = new CodedException("Twitter",ErrorCode.APP_NOT_INSTALL_ERROR,"Twittter app 应用未安装");

		}catch (Exception e){
			error = new CodedException("Twitter",ErrorCode.APP_START_ERROR,"Twittter app 启动失败");
		}
		return error;
	}
	
	public void authorize(BundleCallback bundleCallback){
		// Stored before branching so whichever path finishes can report to it.
		authListener = bundleCallback;
	    // A matching signature selects app sign-on, and otherwise the web flow starts with its
	    // request token call.
	    boolean signatureMatch = OAuthUtils.isSignatureMatch(getAppContext());
	    if(signatureMatch){
	    	CodedException err = startSsoActivity();
	    	if(err != null){
	    		onRetError(err);
	    	}
	    }else{
	    	OAuthFlow flow = new OAuthFlow(getAssitActivity(), appKey, appSecret, callbackUrl, new TwitterSsoListener(this));
	    	flow.requestToken();
	    }
	    
	}

	public void saveTokens(String token,String tokenSecret){
		// Each value is cached only when it and the platform name are non-empty, with
		// Long.MAX_VALUE as lifetime; write exceptions are swallowed, and the static fields below
		// are set regardless.
		if(TextUtils.isEmpty(token) == false && TextUtils.isEmpty(getPlatformName()) == false){
			try{
				new DataCache().writeCache(getPlatformName()+"_token",token,Long.MAX_VALUE);
			}catch (Exception e) {}
		}
		if(TextUtils.isEmpty(tokenSecret) == false && TextUtils.isEmpty(getPlatformName()) == false){
			try{
				new DataCache().writeCache(getPlatformName()+"_tokenSecert",tokenSecret,Long.MAX_VALUE);
			}catch (Exception e) {}
		}
		TwitterPlatform.token = token;
		
		TwitterPlatform.tokenSecret = tokenSecret;
	}
	
	public void clearTokens(){
		ConfigBootstrap.clear(getPlatformName()+"_token");
		ConfigBootstrap.clear(getPlatformName()+"_tokenSecert");
		TwitterPlatform.token = null;
		TwitterPlatform.tokenSecret = null;
	}
	
	@Override
	public void onPageResult(int requestCode,int resultCode,Intent data) {		
		if(REQUEST_TWITTER_AUTHORIZE == requestCode ){
			if(resultCode == Activity.RESULT_OK){
				String token = data.getStringExtra("tk");
				String tokenSecret = data.getStringExtra("ts");
				String screenName = data.getStringExtra("screen_name");
				long userId = data.getLongExtra("user_id", 0);
				// Tokens are saved only when both came back, but the bundle is delivered either
				// way, and an absent user_id becomes the string "0".
				if(TextUtils.isEmpty(token) == false  && TextUtils.isEmpty(tokenSecret) == false){
					saveTokens(token, tokenSecret);
				}
				Bundle bundle = new Bundle();
				bundle.putString("oauth_token", token);
				bundle.putString("oauth_token_secret", tokenSecret);
				bundle.putString("screen_name", screenName);
				bundle.putString("user_id", String.valueOf(userId));
				if(authListener != null){
					authListener.onBundleResult(bundle);					 
				}
			}else if(resultCode == Activity.RESULT_CANCELED && data == null){
				onRetCancle();
			}else if(data != null && data.hasExtra("auth_error") ){
				CodedException error = new CodedException("Twitter",ErrorCode.TWITTER_SSO_AUTH_ERROR,"Twitter auth error");
				onRetError(error);		
			}else{
				CodedException error = new CodedException("Twitter",ErrorCode.TWITTER_SSO_AUTH_ERROR,"Twitter SSO Authorize failed");
				onRetError(error);	
			}
		}
	}
	
	        
}
