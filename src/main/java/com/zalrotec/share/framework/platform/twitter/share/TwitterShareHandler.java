/*
 * Runs a Twitter share as a chain of asynchronous requests. canHandle either uses stored tokens or
 * starts authorization with ShareLoginCallback, and both paths meet in uploadMedia. uploadMedia
 * uploads an image when the share is an image with an existing file, and otherwise goes straight
 * to publishStatus. MediaUploadListener passes the returned media id on to publishStatus, and
 * StatusUpdateListener reports the final result. Both listeners set the reauthorized flag, so in
 * this code a rejected token triggers at most one restart through canHandle.
 */
package com.zalrotec.share.framework.platform.twitter.share;

import android.content.Intent;
import android.text.TextUtils;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.UrlEncoder;
import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.action.ShareAction;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.ShareParams;
import com.zalrotec.share.framework.platform.twitter.TwitterPlatform;
import com.zalrotec.share.framework.platform.twitter.oauth.OAuthUtils;
import com.zalrotec.share.request.StringEmptyBodyRequest;
import com.zalrotec.share.request.StringMultipartRequest;

import java.io.File;
import java.util.TreeMap;

public final class TwitterShareHandler extends PlatformMethodHandler<TwitterPlatform> {

    /** Set once a 401 has cleared the tokens and sign-in was run again; a second 401 is an error. */
    boolean reauthorized;

    public TwitterShareHandler(TwitterPlatform platform) {
        super(platform);
    }

    @Override
    public boolean canHandle(Action action) {
        switch (action.getActionType()) {
            case Platform.ACTION_SHARE:
                if (action instanceof ShareAction) {
                    ShareParams params = ((ShareAction) action).getShareParams();
                    // A ShareAction without params is still claimed by returning true, but nothing
                    // is sent and no result is reported here.
                    if (null != params) {
                        if (TwitterPlatform.isAuthorized()) {
                            uploadMedia(params, TwitterPlatform.getToken(),
                                    TwitterPlatform.getTokenSecret());
                        } else {
                            platform.authorize(new ShareLoginCallback(this, params));
                        }
                    }
                    return true;
                }
                // Share actions of any other class are declined.
                break;
            default:
                break;
        }
        return false;
    }

    void uploadMedia(ShareParams params, String token, String tokenSecret) {
        // Image shares upload first; every other share type posts text only.
        if (Platform.TYPE_SHARE_IMG == params.getShareType()) {
            File file = null;
            try {
                // new File throws on a null path. That leaves file null and falls back to a
                // text-only status.
                file = new File(params.getImagePath());
            } catch (Exception ignore) {
            }

            if (null != file && file.exists()) {
                // Signed as a POST with null params, so no multipart content enters the signature.
                // The same headers go on the upload request.
                TreeMap<String, String> reqHeaders = OAuthUtils.buildSignedParams(
                        TwitterPlatform.getAppKey(), TwitterPlatform.getAppSecret(), token,
                        tokenSecret, TwitterPlatform.getCallbackUrl(),
                        "https://upload.twitter.com/1.1/media/upload.json", null);
                StringMultipartRequest request = new StringMultipartRequest(
                        "https://upload.twitter.com/1.1/media/upload.json", new MediaUploadListener(this, token,
                                tokenSecret, params));
                request.addHeaders(reqHeaders);
                // The content type is sent as generic bytes, whatever the image format.
                request.addFile("media", file.getName(), file, "application/octet-stream");
                request.sendRequest();
            } else {
                // A missing image file does not fail the share; the text is posted without media.
                publishStatus(token, tokenSecret, params.getText(), null);
            }
        } else {
            publishStatus(token, tokenSecret, params.getText(), null);
        }
    }

    /**
     * Posts a status, with the media id from the upload step when there is one.
     */
    final void publishStatus(String token, String tokenSecret, String status, String mediaId) {
        // Appends a space and the current time in milliseconds, so "hi" becomes "hi 123", and a
        // null text becomes "null " plus the time. The appended value is part of both the signed
        // params and the URL.
        status = status + " " + System.currentTimeMillis();
        // With either token empty, nothing is sent and the share fails.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret)) {
            platform.onRetError(new CodedException(platform.getPlatformName(), ErrorCode.TWITTER_UPDATE_TWITTER_ERROR, "分享失败"));
            return;
        }
        // send require
        TreeMap<String, String> reqParams = new TreeMap<String, String>();
        reqParams.put("status", status);
        // Only a non-empty id is added, so the signed params and the query below list the same
        // keys, e.g. {media_ids=42, status=hi 123}.
        if (!TextUtils.isEmpty(mediaId)) {
            reqParams.put("media_ids", mediaId);
        }
        // Signs as a POST over the bare endpoint with reqParams, while the values travel in the
        // URL query and the body stays empty.
        TreeMap<String, String> reqHeaders = OAuthUtils.buildSignedParams(
                TwitterPlatform.getAppKey(), TwitterPlatform.getAppSecret(), token, tokenSecret,
                TwitterPlatform.getCallbackUrl(), "https://api.twitter.com/1.1/statuses/update.json",
                reqParams);
        String url = null;
        if (!TextUtils.isEmpty("https://api.twitter.com/1.1/statuses/update.json")
                && !TextUtils.isEmpty(status)) {
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.twitter.com/1.1/statuses/update.json");
            sb.append("?status=").append(UrlEncoder.encode(status));
            if (!TextUtils.isEmpty(mediaId)) {
                sb.append("&media_ids=").append(UrlEncoder.encode(mediaId));
            }
            url = sb.toString();
        }
        // Everything travels in the URL of this empty-body request, and the response goes to
        // StatusUpdateListener.
        StringEmptyBodyRequest request = new StringEmptyBodyRequest(url,
                new StatusUpdateListener(this));
        request.addHeaders(reqHeaders);
        request.sendRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
