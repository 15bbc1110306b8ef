/*
 * Uploads files as a multipart/form-data POST. Each addFile call adds one part to the shared
 * builder. sendRequest builds the body from all parts added so far, adds headers and cache
 * control, and hands the request to httpClient. An error during any of these steps ends in
 * onFailure with null arguments.
 */
package com.zalrotec.share.request;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.ZalrotecShareSdk;

import java.io.File;
import java.util.Map;

public class MultipartRequest<T> extends BaseRequest<T> {
    private MultipartBody.Builder mMultipartBuilder;

    public MultipartRequest(String url, BaseRequest.ResponseListener<T> responseListener) {
        super(2, ZalrotecShareSdk.resolveUrl(url), responseListener);
        // FORM sets the body's content type to multipart/form-data.
        this.mMultipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    @Override
    protected T parseResponse(Response response, String responseString) throws Exception {
        return null;
    }

    protected void addFile(String key, String filename, File file, String contentType) {
        MediaType mediaType = null;
        // A blank or unparsable content type leaves mediaType null, and the part is then sent
        // without a Content-Type.
        if (!TextUtils.isEmpty(contentType)) {
            try {
                mediaType = MediaType.parse(contentType);
            } catch (Exception e) {
            }
        }
        RequestBody fileBody = RequestBody.create(mediaType, file);
        this.mMultipartBuilder.addFormDataPart(key, filename, fileBody);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        super.addHeaders(headers);
    }

    @Override
    public void sendRequest() {
        if (this.mClearCache) {
            this.httpClient.clearCache(this.tag);
        }
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(this.url);
            builder.tag(this.tag);
            // OkHttp refuses to build a multipart body with no parts, so sending before any
            // addFile call ends in the catch below.
            builder.post(this.mMultipartBuilder.build());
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
            onFailure(null, null);
        }
    }
}
