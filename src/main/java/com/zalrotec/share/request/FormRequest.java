package com.zalrotec.share.request;

import b.ab;
import b.p;
import b.r;
import b.z;

import com.mobile.indiapp.network.BaseRequest;

import java.util.Map;

/**
 * Form parameters are collected in mParamsBuilder and built into the request body only at send
 * time.
 */
public class FormRequest<T> extends BaseRequest<T> {
    protected p.a_2 mParamsBuilder = new p.a_2();

    public FormRequest(String url, BaseRequest.ResponseListener<T> responseListener) {
        super(2, url, responseListener);
    }

    @Override
    protected T parseResponse(ab response, String responseString) throws Exception {
        // Yields null; subclasses override it to produce a result.
        return null;
    }

    public void addParam(String key, String value) {
        this.mParamsBuilder.a(key, value);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        super.addHeaders(headers);
    }

    @Override
    public void sendRequest() {
        if (this.mClearCache) {
            this.mHttpClientWrapper.clearCache(this.tag);
        }
        try {
            z.a_2 builder = new z.a_2();
            builder.a(this.url);
            builder.a(this.tag);
            // Parameters added after this point are not part of the sent request.
            builder.a(this.mParamsBuilder.a());
            r headers = buildHeaders();
            if (headers != null) {
                builder.a(headers);
            }
            if (this.mCache != null) {
                builder.a(this.mCache);
            }
            this.mRequest = builder.a();
            this.mHttpClientWrapper.enqueue(this.mRequest, this);
        } catch (Exception e) {
            onFailure(null, null);
        }
    }
}
