package com.mobile.freewifi.request;

import com.mobile.freewifi.bean.NearbyAccess;
import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Asks the server for the hotspots within radius km of a position: {"data": {"wifiList": [...]}}.
 */
public class WifiMapRequest extends BaseAppRequest<List<NearbyAccess.DataBean.WifiListBean>> {

	public WifiMapRequest(Builder builder) {
		super(builder);
	}

	@Override
	protected List<NearbyAccess.DataBean.WifiListBean> parseResponse(Response response, String result) throws Exception {
		NearbyAccess access = mGson.fromJson(result, NearbyAccess.class);
		return access == null || access.getData() == null ? null : access.getData().getWifiList();
	}

	public static WifiMapRequest createRequest(int radius, double latitude, double longitude, BaseRequestWrapper.ResponseListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("radius", String.valueOf(radius));
		params.put("lat", String.valueOf(latitude));
		params.put("lng", String.valueOf(longitude));
		return (WifiMapRequest) new Builder<>().suffixUrl("/nearbyWifi")
				.params(params)
				.listener(listener)
				.build(WifiMapRequest.class);
	}
}
