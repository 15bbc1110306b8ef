package com.mobile.freewifi.request;

import okhttp3.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.freewifi.bean.upgrade.UpgRet;
import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

/**
 * Asks the upgrade platform for a component's download (POST /upgrade with the component's name
 * and version); the answer {"comp_ret":[{"url","md5","size","resp_type"}]} is read as UpgRet.
 */
public class UpgradePlatformRequest extends BaseAppRequest<UpgRet> {

	public UpgradePlatformRequest(Builder builder) {
		super(builder);
	}

	@Override
	protected UpgRet parseResponse(Response response, String result) throws Exception {
		return mGson.fromJson(result, UpgRet.class);
	}

	/** The body that asks for the crash SDK's native library, libcrash 1.5.0.0. */
	public static String checkCrashSoUpgrade() {
		JsonObject component = new JsonObject();
		component.addProperty("name", "libcrash");
		component.addProperty("ver", "1.5.0.0");
		JsonArray components = new JsonArray();
		components.add(component);
		JsonObject body = new JsonObject();
		body.add("comp", components);
		return body.toString();
	}

	public static UpgradePlatformRequest createRequest(String body, BaseRequestWrapper.ResponseListener listener) {
		return (UpgradePlatformRequest) new Builder<UpgRet>().suffixUrl("/upgrade").method(Method.POST).body(body)
				.listener(listener)
				.build(UpgradePlatformRequest.class);
	}
}
