/*
 * Shares text or an image to WhatsApp by sending an ACTION_SEND intent, limited to the
 * com.whatsapp package, from the platform's assist page. canHandle both accepts a share action and
 * performs it: it picks the sharer by data type. It then reports success to the platform as soon
 * as the activity starts, or reports the CodedException the sharer returned. onActivityResult does
 * nothing, so WhatsApp's own result never changes the outcome.
 */
package com.zalrotec.share.framework.platform.whatsapp.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.action.ShareAction;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformCallback;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.ShareParams;
import com.zalrotec.share.framework.platform.whatsapp.WhatsAppPlatform;

import java.io.File;

public final class WhatsAppShareAction extends PlatformMethodHandler<WhatsAppPlatform> {


    private WhatsAppPlatform whatsAppPlatform;

    public WhatsAppShareAction(WhatsAppPlatform platform) {
        super(platform);
        this.whatsAppPlatform = platform;
    }

    @Override
    public final boolean canHandle(Action action) {
        // The result is true for any ShareAction of the share type, even when its params are null
        // and nothing is sent; every other action gives false.
        boolean handled = true;
        switch (action.getActionType()) {
            case Platform.ACTION_SHARE:
                if (action instanceof ShareAction) {
                    ShareAction shareAction = (ShareAction)action;
                    if (shareAction != null) {
                        ShareParams shareData = shareAction.getShareParams();
                        if (shareData != null) {
                            CodedException error = null;
                            // Data type 0 shares text and 1 shares an image. Any other type
                            // starts nothing and fails with 10005.
                            if (shareData.getDataType() == Platform.TYPE_SHARE_TEXT) {
                                error = shareText(shareData);
                            } else if (Platform.TYPE_SHARE_IMG == shareData
                                    .getDataType()) {
                                error = shareImage(shareData);
                            } else {
                                error = new CodedException("WhatsApp", ErrorCode.APP_START_ERROR,
                                        "wahats app 启动失败");
                            }
                            // Success means WhatsApp was launched, not that the user finished
                            // sending.
                            if (error == null) {
                                // The result carries the platform name, its current action and
                                // callback ids, and the literal "result_success".
                                ActionRet.Result result = ActionRet.Result
                                        .createResult(whatsAppPlatform
                                                        .getPlatformName(),
                                                whatsAppPlatform.getActionId(),
                                                whatsAppPlatform.getCallbakcId(),
                                                "result_success");
                                whatsAppPlatform.onRetSuccess(result);
                            } else {
                                whatsAppPlatform.onRetError(error);
                            }
                        }
                    }
                    break;
                }
                // not a share action: falls through to default
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Returns null when the intent was started, or an error saying why it could not be.
     */
    private CodedException shareText(ShareParams shareData) {
        CodedException error = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, shareData.getText());
        // Limiting the package makes startActivityForResult throw ActivityNotFoundException when
        // WhatsApp is absent, which becomes the not-installed error.
        intent.setPackage("com.whatsapp");
        try {
            // Started from the assist page, so any result is delivered to
            // PlatformAssistPage.onActivityResult with this request code.
            platform.getAssistPage().startActivityForResult(intent, PlatformCallback.REQUEST_CODE_WHATSAPP_SHARE);
        } catch (ActivityNotFoundException e) {
            error = new CodedException("WhatsApp", ErrorCode.APP_NOT_INSTALL_ERROR,
                    "wahats app 应用未安装");
        } catch (Exception e) {
            // Any other exception, such as the page not being attached to an activity, becomes the
            // start error.
            error = new CodedException("WhatsApp", ErrorCode.APP_START_ERROR,
                    "wahats app 启动失败");
        }
        return error;
    }

    private CodedException shareImage(ShareParams shareData) {
        CodedException error = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        // getImagePath must not be null: the File constructor would throw NullPointerException
        // here, outside the try, and it would propagate out of canHandle.
        File file = new File(shareData.getImagePath());
        // A file URI of the path is attached as the stream, together with the share text in
        // EXTRA_TEXT.
        Uri uriForFile = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, shareData.getText());
        intent.setPackage("com.whatsapp");
        try {
            platform.getAssistPage().startActivityForResult(intent, PlatformCallback.REQUEST_CODE_WHATSAPP_SHARE);
        }catch (ActivityNotFoundException e){
            error = new CodedException("WhatsApp", ErrorCode.APP_NOT_INSTALL_ERROR,
                    "wahats app 应用未安装");
        } catch (Exception e) {
            error =  new CodedException("WhatsApp", ErrorCode.APP_START_ERROR,
                    "wahats app 启动失败");
        }
        return error;
    }

    /**
     * Empty: the outcome was already reported in canHandle, so results forwarded by
     * WhatsAppPlatform.onPageResult end here.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
