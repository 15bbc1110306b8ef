/*
 * Handles the response of the status update posted by TwitterShareHandler.publishStatus and ends
 * the share action. Success reports a result built from the platform's current action and callback
 * ids. Failure reports a coded error, except that the first 401 clears the tokens and handles the
 * current action again, guarded by the handler's reauthorized flag.
 */
package com.zalrotec.share.framework.platform.twitter.share;

import com.mobile.indiapp.network.BaseRequest;
import com.mobile.indiapp.network.HttpStatusException;
import com.zalrotec.share.framework.Constants.ErrorCode;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.exception.CodedException;

final class StatusUpdateListener implements BaseRequest.ResponseListener {

    final TwitterShareHandler handler;

    StatusUpdateListener(TwitterShareHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponseSuccess(Object response, Object tag, boolean isCache) {
        // The response body is not read, so any success response counts as a posted status.
        ActionRet.Result retValue = ActionRet.Result.createResult(handler.platform.getPlatformName(),
                handler.platform.getActionId(), handler.platform.getCallbakcId(),
                "result_success");
        handler.platform.onRetSuccess(retValue);
    }

    @Override
    public void onResponseFailure(Exception error, Object tag) {
        // The error is built up front so HTTP failures can refine it. Non-HTTP failures are
        // reported with only the generic code.
        CodedException ce = new CodedException(handler.platform.getPlatformName(),
                ErrorCode.TWITTER_UPDATE_TWITTER_ERROR, "分享失败");
        if (null != error && error instanceof HttpStatusException) {
            int statusCode = ((HttpStatusException) error).getCode();
            // On the first 401, tokens are cleared and the current action is handled again
            // instead of reporting an error.
            if (statusCode == 401 && !handler.reauthorized) {
                handler.reauthorized = true;
                handler.platform.clearTokens();
                handler.canHandle(handler.platform.getCurAction());
                return;
            } else {
                // Any other status, or a repeated 401, is copied into the platform error; for
                // example, 403 becomes its error code.
                ce.getPlatformError().setErrorCode(statusCode);
            }
        }
        handler.platform.onRetError(ce);
    }
}
