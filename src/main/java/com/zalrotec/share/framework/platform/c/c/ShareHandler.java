package com.zalrotec.share.framework.platform.c.c;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.UrlEncoder;
import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.action.ShareAction;
import com.zalrotec.share.framework.exception.CodedException;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformCallback;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.ShareParams;
import com.zalrotec.share.framework.platform.c.LinePlatform;

public final class ShareHandler extends PlatformMethodHandler<LinePlatform> {
    /**
     * Holds the same object as the inherited platform field.
     */
    private LinePlatform linePlatform;

    public ShareHandler(LinePlatform platform) {
        super(platform);
        linePlatform = platform;
    }

    private CodedException shareImage(ShareParams shareParams) {
        CodedException result = null;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("line://msg/image/" + shareParams.getImagePath()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Reaching this line without an exception leaves result null, which canHandle reads as
            // success.
            platform.getAssistPage().startActivityForResult(intent, PlatformCallback.REQUEST_CODE_LINE_SHARE);
        } catch (ActivityNotFoundException e) {
            // The not-installed code covers only ActivityNotFoundException; every other exception
            // gets the start-error code below.
            result = new CodedException("Line", ErrorCode.APP_NOT_INSTALL_ERROR, "line app 应用未安装");
        } catch (Exception e) {
            result = new CodedException("Line", ErrorCode.APP_START_ERROR, "line app 启动失败");
        }
        return result;
    }

    private CodedException shareText(ShareParams shareParams) {
        CodedException result = null;
        try {
            Intent proIntent = new Intent(Intent.ACTION_VIEW);
            // Unlike the image path, the text is passed through UrlEncoder.encode before being
            // appended.
            proIntent.setData(Uri.parse("line://msg/text/" + UrlEncoder.encode(shareParams.getText())));
            proIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            platform.getAssistPage().startActivityForResult(proIntent, PlatformCallback.REQUEST_CODE_LINE_SHARE);
        } catch (ActivityNotFoundException e) {
            result = new CodedException("Line", ErrorCode.APP_NOT_INSTALL_ERROR, "line app 应用未安装");
        } catch (Exception e) {
            result = new CodedException("Line", ErrorCode.APP_START_ERROR, "line app 应用启动失败");
        }
        return result;
    }
    @Override
    public boolean canHandle(Action ac) {
        boolean result = false;
        switch (ac.getType()) {
            case Platform.ACTION_SHARE:
                // An ACTION_SHARE action that is not a ShareAction falls through to default and
                // returns false.
                if (ac instanceof ShareAction) {
                    ShareAction share = (ShareAction) ac;
                    if (share != null) {
                        ShareParams shareParams = share.getShareParams();
                        // With null share params, nothing is launched or reported, but the action
                        // still counts as handled.
                        if (shareParams != null) {
                            CodedException cause = null;
                            // Share type 0 is text and 1 is image. Any other type launches
                            // nothing and fails with 10005.
                            if(Platform.TYPE_SHARE_TEXT == shareParams.getShareType()) {
                                cause = shareText(shareParams);
                            } else if(Platform.TYPE_SHARE_IMG == shareParams.getShareType()) {
                                cause = shareImage(shareParams);
                            } else {
                                cause = new CodedException("Line", ErrorCode.APP_START_ERROR, "line app 启动失败");
                            }
                            // A null cause means the launch went through, so success is reported
                            // without waiting for Line.
                            if(cause == null) {
                                linePlatform.onRetSuccess(ActionRet.Result.createResult(linePlatform.getPlatformName(), linePlatform.getActionId(), linePlatform.getCallbakcId(), "result_success"));
                            } else {
                                linePlatform.onRetError(cause);
                            }
                        }
                    }
                    result = true;
                    break;
                }
            default:
                break;
        }
        return result;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
