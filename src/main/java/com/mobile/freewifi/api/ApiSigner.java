/*
 * Produces a request signature from a path, a parameter map and a private key. The path and the
 * key-sorted parameters are each Base64-encoded and joined with the key, then stripped of all
 * whitespace and MD5-hashed into lowercase hex. sign drives the flow, using buildSortedQuery for
 * the parameter text, stripWhitespace to clean the joined string and Md5Util for the digest.
 */
package com.mobile.freewifi.api;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于获取请求接口的签名
 *
 */

public class ApiSigner {

    private static final String TAG = ApiSigner.class.getSimpleName();

    /**
     * 计算URI地址的签名字符串
     */
    public static String sign(String encodedPath, Map requestParams, String privateKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String encodedContent = "";
        if (TextUtils.isEmpty(encodedPath)) {
            encodedContent = null;
        } else {

            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline. That
            // is why the result is trimmed here and all whitespace is removed again before
            // hashing.
            byte[] encodedBytes = Base64.encode(encodedPath.getBytes("UTF-8"), Base64.DEFAULT);
            encodedContent = new String(encodedBytes).trim();

        }

        String param = ApiSigner.buildSortedQuery(requestParams);
        param = param.trim();
        byte[] bytes = param.getBytes("UTF-8");
        byte[] encodedParams = Base64.encode(bytes, Base64.DEFAULT);

        String encodedParam = new String(encodedParams).trim();

        String q = encodedContent + encodedParam + privateKey;
        String raw = ApiSigner.stripWhitespace(q);

        // Md5Util returns uppercase hex, so the signature is lowercased here.
        return Md5Util.md5(raw).toLowerCase();
    }

    public static String stripWhitespace(String text) {
        String result;
        if (text != null) {
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(text);
            result = matcher.replaceAll("");
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Orders keys by insertion: each key goes before the first stored key that compares greater
     * under String.compareTo, otherwise at the end, so uppercase keys sort before lowercase ones.
     * Pairs are then joined as key=value with no separator, so a map of b=2 and a=1 yields a=1b=2.
     */
    public static String buildSortedQuery(Map request) {
        List keyList = new ArrayList();
        Iterator itor = request.keySet().iterator();
        while (itor.hasNext()) {
            boolean flg = false;
            String key = (String) itor.next();
            if (keyList.size() > 0) {
                int idx = 0;
                Iterator itrl = keyList.iterator();
                while (itrl.hasNext()) {
                    String old_key = (String) itrl.next();
                    if (old_key.compareTo(key) > 0) {
                        keyList.add(idx, key);
                        flg = true;
                        break;
                    }
                    idx++;
                }
                if (flg == false)
                    keyList.add(key);
            } else {
                keyList.add(key);
            }
        }

        String result = "";
        Iterator itorlist = keyList.iterator();
        while (itorlist.hasNext()) {
            String field = (String) itorlist.next();
            Object value = request.get(field);
            result = result + field + "=" + value;
        }
        return result;
    }
}
