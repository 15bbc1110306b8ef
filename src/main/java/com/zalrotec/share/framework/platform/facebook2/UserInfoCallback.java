/*
 * Completes a login by turning the user-info response into the platform result. A non-null
 * UserInfo becomes a successful login result tagged with the platform's name, action id and
 * callback id. A request failure or a null response is reported as an error.
 */
package com.zalrotec.share.framework.platform.facebook2;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.bean.UserInfo;
import com.zalrotec.share.framework.exception.FacebookShareException;

final class UserInfoCallback implements BaseRequest.ResponseListener {
     final FacebookLoginHandler handler;

     UserInfoCallback(FacebookLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResponseFailure(Exception exception, Object request) {
        // Both failure paths report the same fixed error; the exception passed in is not
        // forwarded.
        this.handler.platform.onRetError(new FacebookShareException("Facebook", "请求用户信息失败"));
    }

    @Override
    public final void onResponseSuccess(Object response, Object request, boolean fromCache) {
        UserInfo userInfo = (UserInfo)response;
        if(userInfo != null) {
            ActionRet.LoginResult loginResult = ActionRet.LoginResult.createLoginResult(this.handler.platform.getPlatformName(), this.handler.platform
                    .getActionId(), this.handler.platform.getCallbakcId(), "result_success", userInfo);
            this.handler.platform.onRetSuccess(loginResult);
        } else {
            this.handler.platform.onRetError(new FacebookShareException("Facebook", "请求用户信息失败"));
        }

    }
}
