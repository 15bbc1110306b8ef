/*
 * Shares a link to Facebook. canHandle builds a platform-protocol feed-dialog intent for the
 * Facebook app and opens the mobile web feed dialog instead if that intent does not resolve or
 * start. The app's reply arrives in onActivityResult and the web dialog's through ShareCallback,
 * which wraps its bundle in an Intent. Both paths reach handleShareResult, which turns protocol
 * error data into a cancel or an error. Otherwise it reads the result action to report a cancel, a
 * data error or success. Share types other than links are answered with an error at once.
 */
package com.zalrotec.share.framework.platform.facebook2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.action.ShareAction;
import com.zalrotec.share.framework.exception.AbstractException;
import com.zalrotec.share.framework.exception.CancelException;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformCallback;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.ShareParams;
import com.zalrotec.share.framework.platform.facebook.FacebookAuthPage;
import com.zalrotec.share.framework.platform.facebook.FacebookPlatform;
import com.zalrotec.share.framework.platform.facebook.helper.FacebookIntentHelper;

import java.net.URLEncoder;
import java.util.UUID;

public final class FacebookShareHandler extends PlatformMethodHandler<FacebookPlatform> {
    /**
     * Package-visible so ShareCallback reports through the same platform object.
     */
    FacebookPlatform platform;

    public FacebookShareHandler(FacebookPlatform platform) {
        super(platform);
        this.platform = platform;
    }

    void handleShareResult(Intent intent) {
        // Error data is checked before any result. A CancelException is reported as a user cancel
        // and any other exception as an error.
        AbstractException error = FacebookIntentHelper.toException(FacebookIntentHelper.getErrorData(intent));
        if(error != null) {
            if (error instanceof CancelException){
                this.platform.onRetCancle();
            }else{
                this.platform.onRetError(error);
            }

        } else {
            Bundle resultBundle = FacebookIntentHelper.getResultBundle(intent);
            if(resultBundle != null) {
                String resultAction = FacebookIntentHelper.getResultAction(resultBundle);
                // A missing action or "post" in any case counts as success, "cancel" is a user
                // cancel, and any other value is a data error. For example, "POST" succeeds,
                // "Cancel" cancels and "share" fails.
                if(resultAction != null && !"post".equalsIgnoreCase(resultAction)) {
                    if("cancel".equalsIgnoreCase(resultAction)) {
                        this.platform.onRetCancle();
                    } else {
                        CodedException resultError = new CodedException("Facebook", ErrorCode.FACEBOOK_RESULT_INTENT_DATA_ERROR, "facebook 分享result 数据出错");
                        this.platform.onRetError(resultError);
                    }

                } else {
                    ActionRet.Result result = ActionRet.Result.createResult(this.platform.getPlatformName(), this.platform.getActionId(), this
                            .platform.getCallbakcId(), "result_success");
                    this.platform.onRetSuccess(result);
                }
            } else {
                // No result bundle at all is treated as bad result data.
                this.platform.onRetError(new CodedException("Facebook", ErrorCode.FACEBOOK_RESULT_INTENT_DATA_ERROR, "facebook 分享result 数据出错"));
            }
        }

    }

    /**
     * Returns false for a null intent or when no activity can take it, and canHandle then opens
     * the web dialog. The request code sent is always the share constant, matching
     * onActivityResult.
     */
    private boolean startShareActivity(Intent intent, int requestCode) {
        boolean started = false;
        if(intent != null) {
            try {
                this.platform.getAssistPage().startActivityForResult(intent, PlatformCallback.REQUEST_FACEBOOK_SHARE);
                started = true;
            } catch (ActivityNotFoundException e) {
                // Facebook app not available
            }
        }

        return started;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PlatformCallback.REQUEST_FACEBOOK_SHARE == requestCode) {
            if (data == null) {
                // Unlike login, a missing data intent on share is reported as an error rather than
                // a cancel.
                this.platform.onRetError(new CodedException("Facebook", ErrorCode.FACEBOOK_RESULT_INTENT_DATA_NULL, "分享失败，Intent data 为空"));
            } else {
                this.handleShareResult(data);
            }
        }
    }

    @Override
    public final boolean canHandle(Action action) {
        // Becomes true only for a share action that is a ShareAction. It is true even when the
        // parameters are null and nothing is started.
        boolean isSuccess = false;
        switch(action.getActionType()) {
            case Platform.ACTION_SHARE:
                if(action instanceof ShareAction) {
                    ShareAction shareAction = (ShareAction)action;
                    if(shareAction.getShareParams() != null) {
                        ShareParams params = shareAction.getShareParams();
                        int type = params.getShareType();
                        if(type == Platform.TYPE_SHARE_LINK) {
                            Intent shareIntent = new Intent();
                            // A fresh id for each request, sent in the bridge arguments.
                            String actionId = UUID.randomUUID().toString();
                            shareIntent.setAction("com.facebook.platform.PLATFORM_ACTIVITY");
                            shareIntent.setPackage("com.facebook.katana");
                            shareIntent.addCategory("android.intent.category.DEFAULT");
                            // The protocol version, action name and application id tell the
                            // Facebook app which dialog to open.
                            shareIntent.putExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", 20160327).putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", "com.facebook.platform.action.request.FEED_DIALOG").putExtra("com.facebook.platform.extra.APPLICATION_ID", FacebookPlatform.getAppKey());
                            Bundle bundle = new Bundle();
                            bundle.putString("action_id", actionId);
                            shareIntent.putExtra("com.facebook.platform.protocol.BRIDGE_ARGS", bundle);
                            Bundle methodArgs = new Bundle();
                            // Link, title and image go in the method arguments, and title and
                            // image may be null here. The web fallback substitutes empty strings
                            // for those two.
                            methodArgs.putBoolean("DATA_FAILURES_FATAL", false);
                            methodArgs.putString("LINK", params.getLink());
                            methodArgs.putString("TITLE", params.getTitle());
                            methodArgs.putString("IMAGE", params.getImageUrl());
                            shareIntent.putExtra("com.facebook.platform.protocol.METHOD_ARGS", methodArgs);
                            // A null result here makes startShareActivity return false, which
                            // sends the flow to the web dialog.
                            Intent realIntent = FacebookIntentHelper.resolveIntent(this.platform.getAppContext(), shareIntent);
                            // fall back to the web feed dialog when the Facebook app cannot be started
                            if(!this.startShareActivity(realIntent, PlatformCallback.REQUEST_FACEBOOK_SHARE)) {
                                StringBuilder urlBuilder = new StringBuilder();
                                urlBuilder.append("https://m.facebook.com/v2.8/dialog/feed?");
                                // Each value is URL-encoded with the one-argument
                                // URLEncoder.encode, which uses the platform default charset. The
                                // redirect URI is passed encoded as a query value too.
                                urlBuilder.append("name=").append(URLEncoder.encode(params.getTitle()==null?"":params.getTitle())).append("&app_id=").append(FacebookPlatform.getAppKey()).append("&link=").append(URLEncoder.encode(params.getLink())).append("&picture=").append(URLEncoder.encode(params.getImageUrl()==null?"":params.getImageUrl())).append("&sdk=android-4.16.1&redirect_uri=").append(URLEncoder.encode("fbconnect://success"));

                                String url = urlBuilder.toString();
                                FacebookAuthPage authPage = new FacebookAuthPage();
                                ShareCallback callback = new ShareCallback(this);
                                // The dialog's outcome comes back through ShareCallback into
                                // handleShareResult.
                                authPage.show(this.platform.getAssitActivity(), null, url, callback);
                            }
                        } else {
                            // only links can be shared to Facebook; any other type is answered
                            this.platform.onRetError(new CodedException("Facebook", 22007, "facebook 只支持链接分享"));
                        }
                    }
                    // Set for every ShareAction, including null parameters and non-link types, so
                    // the action counts as handled whether or not a dialog opened.
                    isSuccess = true;
                }
                break;
            default:
        }

        return isSuccess;
    }

}
