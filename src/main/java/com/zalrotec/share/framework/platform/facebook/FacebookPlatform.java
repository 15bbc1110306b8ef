/*
 * Defines the Facebook platform. It reads AppKey and AppSecret from platform config into static
 * fields and accepts the config only when both are non-empty. It registers a login handler and a
 * share handler, and forwards page results to whichever handler is current.
 */
package com.zalrotec.share.framework.platform.facebook;

import android.content.Intent;
import android.text.TextUtils;

import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.facebook2.FacebookLoginHandler;
import com.zalrotec.share.framework.platform.facebook2.FacebookShareHandler;

import java.util.ArrayList;

/**
 * Facebook 平台
 * 
 */
public final class FacebookPlatform extends Platform {

	/**
	 * Being static, the key is shared across instances and readable through getAppKey without one;
	 * it stays null until initPlatformConfig runs.
	 */
	private static String appKey = null;

	private static String appSecret = null;

	/**
	 * 获取
	 * 
	 * @return app key
	 */
	public static String getAppKey() {
		return appKey;
	}

	@Override
	protected boolean checkPlatformConfig() {
		return !(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret));
	}

	@Override
	protected void initPlatformConfig() {
		appKey = getPlatformConfigParam("AppKey");
		appSecret = getPlatformConfigParam("AppSecret");
	}

	@Override
	public String getPlatformName() {
		return "Facebook";
	}

	@Override
	public ArrayList<PlatformMethodHandler> getMethodList() {
		mMethodList.add(new FacebookLoginHandler(this));
		mMethodList.add(new FacebookShareHandler(this));
		return mMethodList;
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, Intent data) {
		// When no handler is current, the page result is dropped.
		if (getCurMethodHandler() != null) {
			getCurMethodHandler().onActivityResult(requestCode, resultCode, data);
		}
	}
}
