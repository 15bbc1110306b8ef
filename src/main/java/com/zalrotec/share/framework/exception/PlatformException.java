/*
 * General platform exception; unless a non-zero code is passed, its error code is
 * ERROR_PLATFORM_UNKNOWN (10000), which getCode also returns.
 */
package com.zalrotec.share.framework.exception;

public class PlatformException extends AbstractException {
    public static final int ERROR_PLATFORM_UNKNOWN = 10000;

    public PlatformException(String s) {
        super(s);
    }

    public PlatformException(String platform, String msg, int errorcode) {
        super(platform, msg, errorcode);
    }

    @Override
    public int getCode() {
        return ERROR_PLATFORM_UNKNOWN;
    }
}
