/*
 * A form POST whose parsed result is the raw response text. Every other override only delegates to
 * FormRequest and is marked final, so field handling and sending match the base class.
 */
package com.zalrotec.share.request;

import okhttp3.Response;

import com.mobile.indiapp.network.BaseRequest;

import java.util.Map;

public final class StringFormRequest extends FormRequest<String> {
    public StringFormRequest(String url, BaseRequest.ResponseListener<String> responseListener) {
        super(url, responseListener);
    }

    @Override
    public final void addParam(String key, String value) {
        super.addParam(key, value);
    }

    @Override
    public final void addHeaders(Map<String, String> headers) {
        super.addHeaders(headers);
    }

    @Override
    protected final String parseResponse(Response response, String responseString) throws Exception {
        return responseString;
    }

    @Override
    public final void sendRequest() {
        super.sendRequest();
    }
}
