/*
 * Request for the Line user profile. It sends the given headers, which carry the bearer token from
 * LoginTokenListener, and maps the JSON reply onto a UserInfo.
 */
package com.zalrotec.share.framework.platform.c.a;

import okhttp3.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.bean.UserInfo;
import com.zalrotec.share.request.PostRequest;

import java.util.TreeMap;

/**
 * Line获取用户数据请求
 *
 */
public final class ProfileRequest extends PostRequest {
    private ProfileRequest(String url, TreeMap<String,String> headers,BaseRequest.ResponseListener listener) {
        super(url,listener);
        addHeaders(headers);
    }
    /**
     * The constructor is private; create ties the listener to UserInfo results.
     */
    public static ProfileRequest create(String url, TreeMap<String,String> headers, BaseRequest.ResponseListener<UserInfo> listener) {
        return new ProfileRequest( url, headers,listener);
    }

    @Override
    protected Object parseResponse(Response httpResponse, String response) throws Exception {
        JsonElement mJsonRoot = mJsonParser.parse(response);
        // A null root returns null, which ProfileResponseCallback treats as a failed profile
        // request.
        if (mJsonRoot != null) {
            // A root that is not an object makes getAsJsonObject throw, and parseResponse passes
            // the exception up.
            JsonObject jData = mJsonRoot.getAsJsonObject();
            UserInfo mData = new UserInfo();
            // Each field is copied only if present; absent keys leave UserInfo's defaults.
            if (jData.has("userId")) mData.setUserId(jData.get("userId").getAsString());
            if (jData.has("displayName")) mData.setName(jData.get("displayName").getAsString());
            if (jData.has("pictureUrl")) mData.setAvatarUrl(jData.get("pictureUrl").getAsString());
            return mData;
        }
        return null;
    }
}
