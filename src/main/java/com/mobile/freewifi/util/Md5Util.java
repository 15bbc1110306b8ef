/*
 * Returns the MD5 hash of a string as 32 lowercase hex characters, or an empty string if no MD5
 * digest is available.
 */
package com.mobile.freewifi.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String plainText) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is cast to a byte, keeping only its low 8 bits, so chars above 255 lose their
        // high bits before hashing.
        char[] cs = plainText.toCharArray();
        byte[] bs = new byte[cs.length];
        for (int i = 0; i < cs.length; i++) {
            bs[i] = (byte) cs[i];
        }
        bs = md.digest(bs);
        StringBuffer sb = new StringBuffer();
        for (int offset = 0; offset < bs.length; offset++) {
            int i = bs[offset];
            // Bytes are signed: -1 becomes 255, giving "ff", and values below 16 get a leading
            // zero, so 10 gives "0a".
            if (i < 0)
                i += 256;
            if (i < 16)
                sb.append("0");
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
