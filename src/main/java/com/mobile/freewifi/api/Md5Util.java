/*
 * Computes MD5 digests of strings or byte arrays and renders them as uppercase hexadecimal,
 * returning null for null input or when the digest fails.
 */
package com.mobile.freewifi.api;

import java.security.MessageDigest;

/**
 * md5摘要
 */
public class Md5Util {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 对字符串进行MD5加密
     */
    public static String md5(String str) {
        if (str != null) {
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // under different charsets.
            return md5(str.getBytes());
        } else {
            return null;
        }
    }

    public static String md5(byte[] data) {
        if (data != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] digest = md5.digest(data);
                return toHex(digest).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private static String toHex(byte[] data) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            result.append(byteToHex(data[i]));
        }
        return result.toString();
    }

    private static String byteToHex(byte b) {
        // Shifts a negative byte into 0–255 and splits it into high and low nibbles. For example,
        // byte -1 becomes 255, giving d=15 and e=15 and the text ff.
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d = n / 16;
        int e = n % 16;
        return HEX_DIGITS[d] + HEX_DIGITS[e];
    }
}
