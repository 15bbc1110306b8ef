/*
 * Platform exception with a caller-chosen code, passed as errCode so any non-zero value is
 * recorded directly; getCode returns the same code.
 */
package com.zalrotec.share.framework.exception;

public final class CodedException extends PlatformException {
    private int code;
    private String message;

    public CodedException(String platform,int code, String message) {
        super(platform,message, code);
        this.code = code;
        this.message = message;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
