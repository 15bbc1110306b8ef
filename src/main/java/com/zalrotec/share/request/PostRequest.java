/*
 * An abstract base for requests that pass their URL through ZalrotecShareSdk.resolveUrl and leave
 * response parsing to subclasses.
 */
package com.zalrotec.share.request;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.ZalrotecShareSdk;

public abstract class PostRequest<T> extends BaseRequest<T> {
    public PostRequest(String url, BaseRequest.ResponseListener responseListener) {
        super(1, ZalrotecShareSdk.resolveUrl(url), responseListener);
    }
}
