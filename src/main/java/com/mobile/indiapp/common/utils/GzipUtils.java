package com.mobile.indiapp.common.utils;

/**
 * The app's own util.GzipUtils under the share library's names.
 */
public class GzipUtils {
    public static byte[] compress(byte[] data) {
        return com.mobile.freewifi.util.GzipUtils.gzipCompress(data);
    }

    public static byte[] decompress(byte[] data) {
        return com.mobile.freewifi.util.GzipUtils.gzipDecompress(data);
    }
}
