/*
 * Ends the Twitter login flow with the users/show response. A parsed UserInfo becomes a login
 * result with the platform's current action and callback ids. A null result or a failed request is
 * reported through the platform as an error.
 */
package com.zalrotec.share.framework.platform.twitter.share;

import com.mobile.indiapp.network.BaseRequest;
import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.bean.UserInfo;
import com.zalrotec.share.framework.exception.FacebookShareException;

final class UserInfoResponseListener implements BaseRequest.ResponseListener {

    final TwitterLoginHandler owner;

    UserInfoResponseListener(TwitterLoginHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponseSuccess(Object response, Object tag, boolean isCache) {
        // The response arrives as a parsed object and is cast directly to UserInfo.
        UserInfo userInfo = (UserInfo) response;
        if (userInfo != null) {
            ActionRet.LoginResult result = ActionRet.LoginResult.createLoginResult(
                    owner.platform.getPlatformName(),
                    owner.platform.getActionId(), owner.platform.getCallbakcId(),
                    "result_success", userInfo);
            owner.platform.onRetSuccess(result);
            return;
        }
        // A null user and a failed request report the same message; only the failure path appends
        // the error's message.
        owner.platform.onRetError(new FacebookShareException(
                "Twitter", "请求用户信息失败"));
    }

    @Override
    public void onResponseFailure(Exception error, Object tag) {
        owner.platform
                .onRetError(
                        new FacebookShareException("Twitter", "请求用户信息失败 "
                                + error.getMessage()));
    }
}
