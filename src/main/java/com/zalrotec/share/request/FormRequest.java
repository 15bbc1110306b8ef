/*
 * Sends the fields gathered with addParam as a form-encoded POST built directly with OkHttp.
 * sendRequest reads mParamsBuilder, so every field must be added before it runs. parseResponse
 * yields null here, leaving the result to subclasses such as StringFormRequest.
 */
package com.zalrotec.share.request;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Response;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.ZalrotecShareSdk;

import java.util.Map;

public class FormRequest<T> extends BaseRequest<T> {
    protected FormBody.Builder mParamsBuilder = new FormBody.Builder();

    public FormRequest(String url, BaseRequest.ResponseListener<T> responseListener) {
        super(2, ZalrotecShareSdk.resolveUrl(url), responseListener);
    }

    @Override
    protected T parseResponse(Response response, String responseString) throws Exception {
        return null;
    }

    public void addParam(String key, String value) {
        this.mParamsBuilder.add(key, value);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        super.addHeaders(headers);
    }

    @Override
    public void sendRequest() {
        // When mClearCache is set, drops the cached data kept under this request's tag before
        // sending.
        if (this.mClearCache) {
            this.httpClient.clearCache(this.tag);
        }
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(this.url);
            builder.tag(this.tag);
            // The form body is built here, so fields added after this point are not sent.
            builder.post(this.mParamsBuilder.build());
            Headers headers = buildHeaders();
            if (headers != null) {
                builder.headers(headers);
            }
            if (this.mCache != null) {
                builder.cacheControl(this.mCache);
            }
            this.mRequest = builder.build();
            this.httpClient.enqueue(this.mRequest, this);
        } catch (Exception e) {
            // Any error while building or enqueuing is reported through onFailure with both
            // arguments null.
            onFailure(null, null);
        }
    }
}
