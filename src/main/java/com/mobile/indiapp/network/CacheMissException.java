/*
 * Signals that a cache-only request found no stored response to serve.
 */
package com.mobile.indiapp.network;

import java.io.IOException;

public class CacheMissException extends IOException {
    public CacheMissException(String message) {
        super(message);
    }
}
