package com.mobile.freewifi.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.freewifi.bean.AppDetails;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.net.BaseAppRequest;
import com.mobile.freewifi.net.BaseRequestWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * One page of the discovery tab's app list (GET /app/home.json?page=N). The "data" array holds the
 * rows, named as DownloadTaskInfo's fields; an empty page ends paging.
 */
public class IndexAppRequest extends BaseAppRequest<List<DownloadTaskInfo>> {

    public interface IHomeAppCallback {
        void onSuccess(List<DownloadTaskInfo> datas);

        void onFailed();
    }

    public IndexAppRequest(Builder builder) {
        super(builder);
    }

    @Override
    protected List<DownloadTaskInfo> parseResponse(Response response, String result) throws Exception {
        return parseApps(mGson, mJsonParser, result);
    }

    static List<DownloadTaskInfo> parseApps(Gson gson, JsonParser parser, String result) {
        JsonElement data = parser.parse(result).getAsJsonObject().get("data");
        if (data == null || !data.isJsonArray()) {
            return Collections.emptyList();
        }
        return gson.fromJson(data, new TypeToken<List<DownloadTaskInfo>>() {
        }.getType());
    }

    /** Calls back on the main thread: the rows, or onFailed when the server or the reply fails. */
    static BaseRequestWrapper.ResponseListener<List<DownloadTaskInfo>> listener(final IHomeAppCallback callback) {
        return new BaseRequestWrapper.ResponseListener<List<DownloadTaskInfo>>() {
            @Override
            public void onResponseSuccess(List<DownloadTaskInfo> datas, Object tag, boolean fromCache) {
                callback.onSuccess(datas);
            }

            @Override
            public void onResponseFailure(Exception e, Object tag) {
                callback.onFailed();
            }
        };
    }

    public static void send(Context context, int page, IHomeAppCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        BaseAppRequest request = new Builder<List<DownloadTaskInfo>>().suffixUrl(AppDetails.getSouceDateByPageName("home"))
                .params(params).listener(listener(callback))
                .build(IndexAppRequest.class);
        if (request != null) {
            request.sendRequest();
        }
    }
}
