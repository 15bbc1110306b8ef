/*
 * Gzip compression and decompression of whole byte arrays in memory. Both methods report failure
 * by returning null instead of throwing. gzipDecompress returns data that does not start with the
 * gzip magic bytes unchanged, so it accepts plain and compressed payloads alike.
 */
package com.mobile.freewifi.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] gzipCompress(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.close();
            // The buffer is read only after close, because closing writes the remaining deflated
            // data and the gzip trailer; reading earlier would give a truncated stream.
            data = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }
 
    public static byte[] gzipDecompress(byte[] compressed) {
        if (compressed == null || compressed.length == 0) {
            return null;
        }
 
        byte[] decompressed = null;
        GZIPInputStream gunzip = null;
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(compressed);
            // The first two bytes are combined little-endian to compare with GZIP_MAGIC. A
            // one-byte array throws here and, caught below, yields null.
            int header = (compressed[0] & 0xff) | ((compressed[1] & 0xff) << 8);
            // Data without the gzip header is returned unchanged.
            if (header != GZIPInputStream.GZIP_MAGIC) {
                return compressed;
            }
            gunzip = new GZIPInputStream(bis);
            byte[] buf = new byte[256];
            int num;
            while ((num = gunzip.read(buf)) >= 0) {
                bos.write(buf, 0, num);
            }
            decompressed = bos.toByteArray();
        } catch(Exception e) {
            e.printStackTrace();
            // Corrupt or truncated gzip data also ends here and returns null; the finally block
            // closes the streams on every path, including the early return.
            decompressed = null;
        } finally {
            FileUtils.closeQuietly(bos);
            FileUtils.closeQuietly(gunzip);
            FileUtils.closeQuietly(bis);
        }
 
        return decompressed;
    }
}
