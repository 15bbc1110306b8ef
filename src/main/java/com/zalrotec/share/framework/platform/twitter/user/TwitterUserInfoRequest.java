/*
 * Builds a POST request that carries prebuilt auth headers and parses its JSON reply into a
 * UserInfo; create is the only way in, since the constructor is private.
 */
package com.zalrotec.share.framework.platform.twitter.user;

import okhttp3.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.indiapp.network.BaseRequest.ResponseListener;
import com.zalrotec.share.request.PostRequest;
import com.zalrotec.share.framework.bean.UserInfo;

import java.util.TreeMap;

public final class TwitterUserInfoRequest extends PostRequest {

	private TwitterUserInfoRequest(String url, TreeMap<String, String> authHeaders, ResponseListener listener){
		super(url,listener);
		addHeaders(authHeaders);
		
	}
	
	public static TwitterUserInfoRequest create (String url, TreeMap<String, String> authHeaders, ResponseListener<UserInfo> listener){
		
		return new TwitterUserInfoRequest(url,authHeaders,listener);
	}

	@Override
	protected Object parseResponse(Response response, String body)
			throws Exception {
		
		JsonElement jsonData = mJsonParser.parse(body);
		UserInfo info = null;
		// A null parse result yields null. A body that is not a JSON object makes getAsJsonObject
		// throw, and parseResponse passes that on. Fields missing from the object stay unset on
		// the UserInfo.
		if(jsonData != null){
			JsonObject json = jsonData.getAsJsonObject();
			info = new UserInfo();
			if(json.has("id_str")){
				info.setUserId(json.get("id_str").getAsString());
			}
			if(json.has("screen_name")){
				info.setName(json.get("screen_name").getAsString());
			}
			if(json.has("profile_image_url")){
				info.setAvatarUrl(json.get("profile_image_url").getAsString());
			}
		}
		return info;

	}
	

}
