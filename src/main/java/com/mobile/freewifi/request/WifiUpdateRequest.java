/*
 * Requests the /checkUpdate endpoint and turns the JSON reply into an AppUpdateDetails built from
 * its "data" object.
 */
package com.mobile.freewifi.request;

import okhttp3.Response;

import com.google.gson.JsonObject;
import com.mobile.freewifi.bean.AppUpdateDetails;
import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

public class WifiUpdateRequest extends BaseAppRequest<AppUpdateDetails> {

	public WifiUpdateRequest(Builder builder) {
		super(builder);
	}

	@Override
	protected AppUpdateDetails parseResponse(Response response, String result) throws Exception {
		// Yields null when the reply has no "data" member or when parsing or mapping throws; the
		// exception is only printed, so callers of parseResponse get null rather than an
		// exception.
		try {
			JsonObject json = mJsonParser.parse(result).getAsJsonObject();
			JsonObject dataObject = json.getAsJsonObject("data");
			if (dataObject != null) {
				return mGson.fromJson(dataObject, AppUpdateDetails.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static WifiUpdateRequest createRequest(BaseRequestWrapper.ResponseListener<AppUpdateDetails> listener) {
		return (WifiUpdateRequest) new Builder<AppUpdateDetails>().suffixUrl("/checkUpdate")
				.listener(listener)
				.build(WifiUpdateRequest.class);
	}
}
