/*
 * Exception whose recorded error code is always ErrorCode.AUTHORIZATION_ERROR, since its
 * constructor passes no explicit code.
 */
package com.zalrotec.share.framework.exception;

import com.zalrotec.share.framework.Constants.ErrorCode;

public final class FacebookAuthorizeException extends AbstractException {

    public FacebookAuthorizeException(String platformName, String message) {
        super(platformName, message);
    }

    @Override
    public final int getCode() {
        return ErrorCode.AUTHORIZATION_ERROR;
    }
}
