/*
 * Result callbacks a platform receives, plus request codes grouped per platform in blocks of 100
 * starting at 10000.
 */
package com.zalrotec.share.framework.platform;

import com.zalrotec.share.framework.action.ActionRet;
import com.zalrotec.share.framework.exception.AbstractException;

/**
 * 平台回调
 *
 */
public interface PlatformCallback {
    int REQUEST_FACEBOOK_AUTHORIZE = 10001;
    int REQUEST_FACEBOOK_SHARE = 10002;
    int REQUEST_TWITTER_AUTHORIZE = 10101;
    int REQUEST_TWITTER_SHARE = 10102;
    int REQUEST_CODE_WHATSAPP_SHARE = 10201;
    int REQUEST_CODE_BBM_SHARE = 10301;
    int REQUEST_LINE_AUTHORIZE = 10401;
    int REQUEST_CODE_LINE_SHARE = 10402;

    /**
     * Each base starts its platform's block; for example, Line's base 10400 comes just before its
     * codes 10401 and 10402.
     */
    int REQUEST_CODE_FACEBOOK_BASE = 10000;
    int REQUEST_CODE_TWITTER_BASE = 10100;
    int REQUEST_CODE_WHATSAPP_BASE = 10200;
    int REQUEST_CODE_BBM_BASE = 10300;
    int REQUEST_CODE_LINE_BASE = 10400;

    void onRetSuccess(ActionRet.Result result);

    void onRetCancle();

    void onRetError(AbstractException e);

}
