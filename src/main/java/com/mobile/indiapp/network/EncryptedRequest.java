/*
 * A request whose POST body can be gzip-compressed and then encrypted with an algorithm chosen by
 * name. It also carries a cache key used when evicting cached responses.
 */
package com.mobile.indiapp.network;

import okhttp3.Response;

import com.mobile.indiapp.common.utils.GzipUtils;
import com.mobile.indiapp.common.wireless.WirelessSecurityManager;

import java.io.UnsupportedEncodingException;

public class EncryptedRequest<T> extends BaseRequest<T> {
    /**
     * HttpClient.clearCache removes each cached url containing this key; an empty key removes
     * nothing.
     */
    public String getCacheKey() {
        return cacheKey;
    }

    private String body;
    private boolean encrypt;
    private String encryptAlgorithm;
    private boolean compress;
    private String cacheKey;

    @Override
    public byte[] getBody() {
        byte[] inputBytes = null;
        byte[] bodyBytes = body != null ? body.getBytes() : null;

        if (compress && body != null) {
            bodyBytes = GzipUtils.compress(bodyBytes);
        }
        if (encrypt && bodyBytes != null) {
            try {
                if ("ATLAS".equals(encryptAlgorithm)) {
                    String encryptedBody = WirelessSecurityManager.getInstance().encryptByAtlas(new String(bodyBytes, "ISO-8859-1"));
                    if (encryptedBody != null) {
                        inputBytes = encryptedBody.getBytes("UTF-8");
                    }
                } else if ("AES".equals(encryptAlgorithm)) {
                    String encryptedBody = WirelessSecurityManager.getInstance().encryptByAES(new String(bodyBytes, "ISO-8859-1"));
                    if (encryptedBody != null) {
                        inputBytes = encryptedBody.getBytes("UTF-8");
                    }
                } else {
                    inputBytes = bodyBytes;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {

            inputBytes = bodyBytes;
        }
        return inputBytes;

    }

    @Override
    protected T parseResponse(Response response, String responseBodyData) throws Exception {
        return null;
    }

    protected EncryptedRequest() {
        super(0, null, null);
    }
}
