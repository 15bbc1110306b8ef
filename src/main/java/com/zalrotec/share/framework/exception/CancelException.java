/*
 * Exception for a user cancelling an action; its error code is always ErrorCode.USER_CANCLE_ERROR
 * because it never passes one explicitly.
 */
package com.zalrotec.share.framework.exception;

import com.zalrotec.share.framework.Constants.ErrorCode;

/**
 * 用户取消操作异常
 * 
 */
public final class CancelException extends AbstractException {

    public CancelException(String platformName, String message) {
        super(platformName, message);
    }

    @Override
    public final int getCode() {
        return ErrorCode.USER_CANCLE_ERROR;
    }
}
