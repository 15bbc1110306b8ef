/*
 * Encodes single values and whole parameter maps by adjusting the output of the platform's form
 * encoder.
 */
package com.zalrotec.share.framework;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * RFC 3986 percent-encoding, as OAuth 1.0 signs it. Null encodes to "".
 */
public final class UrlEncoder {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so three replacements adjust it: "a b*~" comes out as
            // a+b*%7E and ends as a%20b%2A~, while a literal + in the input was already %2B and is
            // untouched.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String encodeParam(String value) {
        return encode(value);
    }

    /** k=v pairs joined by '&', in the map's order. */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Key and value both go through encode, so a null value gives "k=".
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }
}
