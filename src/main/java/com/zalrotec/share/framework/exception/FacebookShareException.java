/*
 * Exception whose recorded error code is always ErrorCode.REQUEST_ERROR, since its constructor
 * passes no explicit code.
 */
package com.zalrotec.share.framework.exception;

import com.zalrotec.share.framework.Constants.ErrorCode;

public final class FacebookShareException extends AbstractException {

    public FacebookShareException(String platformName, String message) {
        super(platformName, message);
    }

    @Override
    public final int getCode() {
        return ErrorCode.REQUEST_ERROR;
    }
}
