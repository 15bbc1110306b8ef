/*
 * Finishes the login flow. A UserInfo becomes a success LoginResult tagged with the platform's
 * name, action id and callback id, while a network failure or a null profile is reported as the
 * same error.
 */
package com.zalrotec.share.framework.platform.c.c;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.bean.UserInfo;
import com.zalrotec.share.framework.exception.FacebookShareException;

final class ProfileResponseCallback implements BaseRequest.ResponseListener {
    final LoginHandler handler;

    ProfileResponseCallback(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponseFailure(Exception exception, Object tag) {
        handler.platform.onRetError(new FacebookShareException("Line", "请求用户信息失败"));
    }

    @Override
    public void onResponseSuccess(Object data, Object tag, boolean isFromCache) {
        // data is what ProfileRequest.parseResponse returned, which is null when the JSON root was
        // null.
        UserInfo userInfo = (UserInfo)data;
        if (userInfo != null) {
            // "result_success" is the status string that createLoginResult receives for a
            // completed login.
            ActionRet.LoginResult result = ActionRet.LoginResult.createLoginResult(handler.platform.getPlatformName(), handler.platform.getActionId(), handler.platform.getCallbakcId(), "result_success", userInfo);
            handler.platform.onRetSuccess(result);
        } else {
            handler.platform.onRetError(new FacebookShareException("Line", "请求用户信息失败"));
        }
    }
}
