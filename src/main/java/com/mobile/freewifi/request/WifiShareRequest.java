package com.mobile.freewifi.request;

import com.google.gson.JsonObject;
import com.mobile.freewifi.bean.AccessPointModel;
import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Shares a network and its password (empty for an open one) with the server, as a form POST. The
 * answer is the server's "code".
 */
public class WifiShareRequest extends BaseAppRequest<Integer> {

	public WifiShareRequest(Builder builder) {
		super(builder);
	}

	@Override
	protected Integer parseResponse(Response response, String result) throws Exception {
		JsonObject json = mJsonParser.parse(result).getAsJsonObject();
		return json.has("code") ? json.get("code").getAsInt() : 0;
	}

	public static WifiShareRequest createRequest(AccessPointModel ap, String password,
												 BaseRequestWrapper.ResponseListener<Integer> listener) {
		Map<String, String> form = new HashMap<>();
		form.put("ssid", ap.getSSID());
		form.put("bssid", ap.getBSSID() == null ? "" : ap.getBSSID());
		form.put("capabilities", ap.capabilities == null ? "" : ap.capabilities);
		form.put("accessType", String.valueOf(ap.getAccessType()));
		form.put("password", password);
		return (WifiShareRequest) new Builder<Integer>().suffixUrl("/wifi/share")
				.method(Method.POST)
				.postType(PostType.FORM)
				.formParams(form)
				.listener(listener)
				.build(WifiShareRequest.class);
	}
}
