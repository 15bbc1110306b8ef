package com.mobile.freewifi.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Asks the server for the speed-test download urls: {"data": ["http://...", ...]}.
 */
public class WifiSpeedRequest extends BaseAppRequest<List<String>> {

	public WifiSpeedRequest(Builder builder) {
		super(builder);
	}

	@Override
	protected List<String> parseResponse(Response response, String result) throws Exception {
		return parseStrings(mJsonParser, result);
	}

	/** The strings of the answer's "data" array (also FrequencyPasswordRequest's answer). */
	static List<String> parseStrings(JsonParser parser, String result) {
		JsonArray data = parser.parse(result).getAsJsonObject().getAsJsonArray("data");
		List<String> urls = new ArrayList<String>();
		if (data != null) {
			for (JsonElement url : data) {
				urls.add(url.getAsString());
			}
		}
		return urls;
	}

	public static WifiSpeedRequest createRequest(BaseRequestWrapper.ResponseListener<List<String>> listener) {
		return (WifiSpeedRequest) new Builder<List<String>>().suffixUrl("/speedTargets")
				.listener(listener)
				.build(WifiSpeedRequest.class);
	}
}
