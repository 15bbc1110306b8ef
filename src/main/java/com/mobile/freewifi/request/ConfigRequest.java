/*
 * Sends one unauthenticated config fetch and passes each section of its "data" object to a
 * singleton handler. Failures are ignored, so the handlers keep whatever they held before.
 */
package com.mobile.freewifi.request;

import okhttp3.Response;

import com.google.gson.JsonObject;
import com.mobile.freewifi.config.ApkUrlConfigHandler;
import com.mobile.freewifi.config.CustomPackageConfigHandler;
import com.mobile.freewifi.config.ShareConfigHandler;
import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

/**
 * Fetches the remote configuration (GET /config) and hands each part to its handler:
 * {"data":{"apk_url":"…","custom_package":{"custom_package":"…"},"share":{"share_img":…}}}.
 */
public class ConfigRequest extends BaseAppRequest<JsonObject> {

	public ConfigRequest(Builder builder) {
		super(builder);
	}

	@Override
	protected JsonObject parseResponse(Response response, String result) throws Exception {
		// Only the "data" object is returned; the rest of the envelope is dropped here.
		return mJsonParser.parse(result).getAsJsonObject().getAsJsonObject("data");
	}

	public static void checkConfigs() {
		new Builder<JsonObject>().suffixUrl("/config")
				.listener(new BaseRequestWrapper.ResponseListener<JsonObject>() {
					@Override
					public void onResponseSuccess(JsonObject data, Object request, boolean fromCache) {
						if (data == null) {
							return;
						}
						// apk_url is handed over only when present, and read as a string.
						if (data.has("apk_url")) {
							ApkUrlConfigHandler.getInstance().handleApkUrlConfig(data.get("apk_url").getAsString());
						}
						// These two handlers get whatever Gson's get returns, which is null when
						// the member is missing.
						CustomPackageConfigHandler.getInstance().handleCustomPackageConfig(data.get("custom_package"));
						ShareConfigHandler.getInstance().handleShareConfig(data.get("share"));
					}

					@Override
					public void onResponseFailure(Exception e, Object request) {
					}
				})
				.build(ConfigRequest.class).sendRequest();
	}
}
