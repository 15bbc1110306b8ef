/*
 * A BaseRequest whose body is a zero-length byte array and whose URL first passes through
 * ZalrotecShareSdk.resolveUrl. parseResponse yields null, so a subclass such as
 * StringEmptyBodyRequest supplies the real result.
 */
package com.zalrotec.share.request;

import okhttp3.Response;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.ZalrotecShareSdk;

import java.util.Map;

public class EmptyBodyRequest<T> extends BaseRequest<T> {
    public EmptyBodyRequest(String url, BaseRequest.ResponseListener<T> responseListener) {
        super(2, ZalrotecShareSdk.resolveUrl(url), responseListener);
    }

    @Override
    protected T parseResponse(Response response, String responseString) throws Exception {
        return null;
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        super.addHeaders(headers);
    }

    @Override
    public void addParams(Map<String, String> params) {
        super.addParams(params);
    }

    @Override
    protected byte[] getBody() {
        // Zero length, never null.
        return new byte[0];
    }
}
