package com.mobile.freewifi.util;

import java.net.URLEncoder;
import java.util.Map;

public class UrlBuilder {

    /**
     * Appends the params URL-encoded after "?" (or "&" when base has a query already). The
     * result always holds a query mark, so a later "&sign=" stays valid. A null value is sent
     * empty.
     */
    public static String buildUrl(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base).append(base.indexOf('?') < 0 ? '?' : '&');
        if (params != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first)
                    sb.append('&');
                first = false;
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return sb.toString();
    }
}
