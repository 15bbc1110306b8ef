package com.mobile.freewifi.request;

import okhttp3.Response;

import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

import java.util.List;

/**
 * Fetches the passwords most often used on Wi-Fi networks (GET /frequentPasswords):
 * {"data":["12345678", …]}.
 */
public class FrequencyPasswordRequest extends BaseAppRequest<List<String>> {

	public FrequencyPasswordRequest(Builder builder) {
		super(builder);
	}

	@Override
	protected List<String> parseResponse(Response response, String result) throws Exception {
		return WifiSpeedRequest.parseStrings(mJsonParser, result);
	}

	public static FrequencyPasswordRequest createRequest(BaseRequestWrapper.ResponseListener<List<String>> listener) {
		return (FrequencyPasswordRequest) new Builder<List<String>>().suffixUrl("/frequentPasswords")
				.listener(listener)
				.build(FrequencyPasswordRequest.class);
	}
}
