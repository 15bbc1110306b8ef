package com.mobile.freewifi.net;

import java.io.IOException;

/**
 * Exception thrown to signal no cache has been found
 * for a HTTP request
 */
public class NoCacheException extends IOException {
    /**
     * Extends IOException so it can travel through code paths that already declare IOException.
     */
    public NoCacheException(String message) {
        super(message);
    }
}
