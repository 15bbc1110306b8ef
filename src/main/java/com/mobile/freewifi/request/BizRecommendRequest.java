/*
 * Requests the recommended apps and reuses IndexAppRequest for both the parsing and the callback,
 * so results reach callers in the same form as a discovery page.
 */
package com.mobile.freewifi.request;

import android.content.Context;

import com.mobile.freewifi.bean.AppDetails;
import com.mobile.freewifi.download.core.DownloadTaskInfo;
import com.mobile.freewifi.net.BaseAppRequest;

import java.util.List;

import okhttp3.Response;

/**
 * The "guess you like" apps of the download manager (GET /app/recommend.json), in the same shape
 * as a discovery page.
 */
public class BizRecommendRequest extends BaseAppRequest<List<DownloadTaskInfo>> {

    /**
     * Adds nothing to IHomeAppCallback, so a single implementation can serve both requests.
     */
    public interface IBizRecommendCallback extends IndexAppRequest.IHomeAppCallback {
    }

    public BizRecommendRequest(Builder builder) {
        super(builder);
    }

    @Override
    protected List<DownloadTaskInfo> parseResponse(Response response, String result) throws Exception {
        return IndexAppRequest.parseApps(mGson, mJsonParser, result);
    }

    public static void send(Context context, IBizRecommendCallback callback) {
        // The url suffix comes from the "recommend" page entry of AppDetails.
        BaseAppRequest request = new Builder<List<DownloadTaskInfo>>().suffixUrl(AppDetails.getSouceDateByPageName("recommend"))
                .listener(IndexAppRequest.listener(callback))
                .build(BizRecommendRequest.class);
        // build can return null, in which case nothing is sent and the callback is never called.
        if (request != null) {
            request.sendRequest();
        }
    }
}
