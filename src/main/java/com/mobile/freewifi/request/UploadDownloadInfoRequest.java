package com.mobile.freewifi.request;

import android.content.Context;

import com.mobile.freewifi.net.BaseAppRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Tells the server that the user chose to download a package (GET /app/download?packageName=…);
 * the reply is not read.
 */
public class UploadDownloadInfoRequest extends BaseAppRequest<Object> {

    public UploadDownloadInfoRequest(Builder builder) {
        super(builder);
    }

    @Override
    protected Object parseResponse(Response response, String result) throws Exception {
        return null;
    }

    public static void send(Context context, String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        BaseAppRequest request = new Builder<Object>().suffixUrl("/app/download").params(params)
                .build(UploadDownloadInfoRequest.class);
        if (request != null) {
            request.sendRequest();
        }
    }
}
