/*
 * Carries a non-2xx HTTP status code, reason phrase and response headers to the listener. The
 * message is also passed to Exception, so getMessage returns it.
 */
package com.mobile.indiapp.network;

import okhttp3.Headers;

public class HttpStatusException extends Exception {
    private int code;
    private String message;
    private Headers headers;

    public int getCode() {
        return code;
    }

    public HttpStatusException(Headers headers, int code, String message) {
        this(code, message);
        this.headers = headers;
    }

    public HttpStatusException(int code, String message) {
        super(message);

        this.code = code;
        this.message = message;
    }
}
