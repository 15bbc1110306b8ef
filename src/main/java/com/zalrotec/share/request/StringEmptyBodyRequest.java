/*
 * An empty-body request whose parsed result is the raw response text. The class is final and its
 * other overrides only delegate, so headers, params and the empty body behave exactly as in
 * EmptyBodyRequest.
 */
package com.zalrotec.share.request;

import okhttp3.Response;

import com.mobile.indiapp.network.BaseRequest;

import java.util.Map;

public final class StringEmptyBodyRequest extends EmptyBodyRequest<String> {
    public StringEmptyBodyRequest(String url, BaseRequest.ResponseListener<String> responseListener) {
        super(url, responseListener);
    }

    @Override
    public final void addHeaders(Map<String, String> headers) {
        super.addHeaders(headers);
    }

    @Override
    public final void addParams(Map<String, String> params) {
        super.addParams(params);
    }

    @Override
    protected final byte[] getBody() {
        return super.getBody();
    }

    @Override
    protected final String parseResponse(Response response, String responseString) throws Exception {
        // The response text is returned as is, with no further decoding.
        return responseString;
    }
}
