/*
 * Handles the response of the media upload started by TwitterShareHandler.uploadMedia. On success
 * it takes the media id from the JSON body and hands it, with the same token pair and the share
 * text, to TwitterShareHandler.publishStatus. On failure it either restarts the action once after
 * a 401 or reports an upload error to the platform. The restart is guarded by the handler's
 * reauthorized flag, which StatusUpdateListener also sets.
 */
package com.zalrotec.share.framework.platform.twitter.share;

import android.text.TextUtils;

import com.mobile.indiapp.network.BaseRequest;
import com.mobile.indiapp.network.HttpStatusException;
import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.ShareParams;

import org.json.JSONException;
import org.json.JSONObject;

final class MediaUploadListener implements BaseRequest.ResponseListener {

    final TwitterShareHandler handler;
    final String token;
    final String tokenSecret;
    final ShareParams params;

    MediaUploadListener(TwitterShareHandler handler, String token, String tokenSecret,
            ShareParams params) {
        this.handler = handler;
        // The same tokens sign the status update that follows the upload.
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.params = params;
    }

    @Override
    public void onResponseSuccess(Object response, Object tag, boolean fromCache) {
        String mediaIdStr = null;
        try {
            // The response is cast to String. A body that isn't JSON leaves the id null, and
            // optString gives "" when the key is absent.
            mediaIdStr = new JSONObject((String) response).optString("media_id_string");
        } catch (JSONException ignore) {
        }
        // Null and empty ids both take the error branch, so after an upload a status is never
        // posted without its media id.
        if (!TextUtils.isEmpty(mediaIdStr)) {
            handler.publishStatus(token, tokenSecret, params.getText(), mediaIdStr);
        } else {
            handler.platform.onRetError(new CodedException(
                    handler.platform.getPlatformName(),
                            ErrorCode.TWITTER_UPLOAD_IMAGE_ERROR, "Twitter update image返回参数错误"));
        }
    }

    @Override
    public void onResponseFailure(Exception error, Object tag) {
        // instanceof is already false for null. Non-HTTP errors and other status codes fall
        // through to the generic upload error below.
        if (null != error && error instanceof HttpStatusException) {
            int statusCode = ((HttpStatusException) error).getCode();
            // 401 means the tokens were rejected. The first time, they are cleared and the current
            // action is run again, so the share restarts from authorization.
            if (statusCode == 401 && !handler.reauthorized) {
                handler.reauthorized = true;
                handler.platform.clearTokens();
                handler.canHandle(handler.platform.getCurAction());
                return;
            }
        }
        // A second 401 also ends here, since nothing here resets reauthorized once it is true.
        handler.platform.onRetError(new CodedException(
                handler.platform.getPlatformName(),
                        ErrorCode.TWITTER_UPLOAD_IMAGE_ERROR, "Twitter upload image failed"));
    }
}
