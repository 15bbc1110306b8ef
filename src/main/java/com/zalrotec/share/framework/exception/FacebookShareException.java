package com.zalrotec.share.framework.exception;

public final class FacebookShareException extends AbstractException {

    public FacebookShareException(String platformName, String message) {
        super(platformName, message);
    }

    /**
     * Becomes the error code because the two-argument constructor passes errCode 0.
     */
    @Override
    public final int getCode() {
        return 10002;
    }
}
