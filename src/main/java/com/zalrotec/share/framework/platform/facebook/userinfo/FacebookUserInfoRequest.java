/*
 * Parses a Facebook user JSON response into a UserInfo holding id, name and avatar URL, with the
 * platform type set to "Facebook".
 */
package com.zalrotec.share.framework.platform.facebook.userinfo;

import okhttp3.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.indiapp.network.BaseRequest;
import com.mobile.indiapp.network.BaseRequest.ResponseListener;
import com.zalrotec.share.framework.bean.UserInfo;

/**
 * Facebook 用户信息请求
 */
public final class FacebookUserInfoRequest extends BaseRequest {

	public static FacebookUserInfoRequest create(String url, ResponseListener<UserInfo> listener) {
		return new FacebookUserInfoRequest(1, url, listener);
	}

	/**
	 * BaseRequest always receives 1 here, whatever method value is passed in; create also passes
	 * 1.
	 */
	private FacebookUserInfoRequest(int method, String url, ResponseListener<UserInfo> listener) {
		super(1, url, listener);
	}

	@Override
	protected Object parseResponse(Response response, String content) throws Exception {
		JsonElement json = mJsonParser.parse(content);
		UserInfo userInfo = null;

		// A null parse yields a null UserInfo. A top-level value that is not an object makes
		// getAsJsonObject throw out of parseResponse.
		if (json != null) {
			JsonObject jsonObj = json.getAsJsonObject();
			userInfo = new UserInfo();

			// id
			if (jsonObj.has("id")) {
				userInfo.setUserId(jsonObj.get("id").getAsString());
			}
			// nick
			if (jsonObj.has("name")) {
				userInfo.setName(jsonObj.get("name").getAsString());
			}
			// avatar url
			if (jsonObj.has("picture")) {
				// The avatar is read from picture.data.url, so {"picture":{"data":{"url":"u"}}}
				// sets "u". A missing level leaves the avatar unset.
				JsonObject pictureObj = jsonObj.get("picture").getAsJsonObject();
				if (pictureObj.has("data")) {
					JsonObject dataObj = pictureObj.get("data").getAsJsonObject();
					if (dataObj.has("url")) {
						userInfo.setAvatarUrl(dataObj.get("url").getAsString());
					}
				}
			}

			// platform
			userInfo.setPlatformType("Facebook");
		}
		// Fields missing from the JSON stay at UserInfo's defaults.
		return userInfo;
	}
}
