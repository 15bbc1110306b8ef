package com.mobile.freewifi.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 as 32 lowercase hex digits. A null input gives null.
 */
public class HashUtil {

    public static String md5(byte[] data) {
        if (data == null)
            return null;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hashes "k1=v1&k2=v2..." in key order, so the result does not depend on the map's order.
     */
    public static String md5(Map<String, String> map) {
        if (map == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }
}
