package com.zalrotec.share.request;

import android.text.TextUtils;

import b.aa;
import b.ab;
import b.r;
import b.u;
import b.v;
import b.z;

import com.mobile.indiapp.network.BaseRequest;

import java.io.File;
import java.util.Map;

/**
 * Files are added to one multipart builder, and its body is built when the request is sent.
 */
public class MultipartRequest<T> extends BaseRequest<T> {
    private v.a_2 mMultipartBuilder;

    public MultipartRequest(String url, BaseRequest.ResponseListener<T> responseListener) {
        super(2, url, responseListener);
        this.mMultipartBuilder = new v.a_2().a(v.e);
    }

    @Override
    protected T parseResponse(ab response, String responseString) throws Exception {
        return null;
    }

    protected void addFile(String key, String filename, File file, String contentType) {
        // An empty or unparseable content type leaves mediaType null, and the file is still added.
        u mediaType = null;
        if (!TextUtils.isEmpty(contentType)) {
            try {
                mediaType = u.a(contentType);
            } catch (Exception e) {
            }
        }
        aa fileBody = aa.a(mediaType, file);
        this.mMultipartBuilder.a(key, filename, fileBody);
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
            // Files added after this point are not part of the sent request.
            builder.a(this.mMultipartBuilder.a());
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
