/*
 * A multipart upload whose parsed result is the raw response text. The addFile override widens the
 * protected base method to public, so callers outside the package can add file parts; the other
 * overrides only delegate to MultipartRequest.
 */
package com.zalrotec.share.request;

import okhttp3.Response;

import com.mobile.indiapp.network.BaseRequest;

import java.io.File;
import java.util.Map;

public final class StringMultipartRequest extends MultipartRequest<String> {
    public StringMultipartRequest(String url, BaseRequest.ResponseListener<String> responseListener) {
        super(url, responseListener);
    }

    @Override
    public final void addFile(String key, String filename, File file, String contentType) {
        super.addFile(key, filename, file, contentType);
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
