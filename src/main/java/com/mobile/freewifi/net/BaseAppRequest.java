/*
 * Builds an app API request from a Builder. The URL joins the server base, the suffix, the common
 * parameters and the caller parameters; for POST it also carries gzip, encryption and body-MD5
 * flags, and it can then be signed. A JSON-type body is the string body, gzipped when longer than
 * 1000 characters and then encrypted with ATLAS or AES, while a form-type body sends the form
 * fields. Builder.build creates the chosen subclass by reflection, and parseResponse here returns
 * null, so subclasses supply the parsing.
 */
package com.mobile.freewifi.net;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.util.GzipUtils;
import com.mobile.freewifi.util.HashUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BaseAppRequest<T> extends BaseRequestWrapper<T> {

    public static final String ENCRYPT_TYPE_ATLAS = "ATLAS";
    public static final String ENCRYPT_TYPE_AES = "AES";
    /**
     * Kept so that AppOkHttp.removeCache can evict every cached URL that contains this suffix.
     */
    private String mSuffixUrl = null;

    private Map<String, String> mFormParams;

    private String mStrBody;

    private boolean mNeedEncrypt;
    private String mEncryptType = ENCRYPT_TYPE_ATLAS;

    private boolean mPostNeedZip = false;

    private boolean mMd5VerifyByPost = false;
    // 普通请求 0; 表单 1;
    private int mPostType = 0;

    private String postBodyMd5 = null;

    public BaseAppRequest(Builder builder) {
        super(builder.method,
                HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params),
                builder.listener);

        mFormParams = builder.formParams;
        mStrBody = builder.strBody;
        mNeedEncrypt = builder.encrypt;
        mMd5VerifyByPost = builder.md5VerifyByPost;
        mPostType = builder.postType;
        // Every field is assigned before the POST branch because getByteBody, called there for the
        // MD5, reads mStrBody, mPostNeedZip, mNeedEncrypt and mEncryptType. needZip is true above
        // 1000 characters, so a 1001-character body is gzipped and a 1000-character one is not.
        mPostNeedZip = HttpUtil.needZip(mStrBody);
        mSuffixUrl = builder.suffixUrl;
        mCache = builder.cache;
        mEncryptType = builder.encryptType;

        if (Method.POST == method) {
            if (mMd5VerifyByPost) {
                if (mPostType == PostType.JSON) {
                    // The MD5 covers the final body bytes after gzip and encryption;
                    // getRequestBody computes those bytes again when the call is sent.
                    postBodyMd5 = HashUtil.md5(getByteBody());
                } else if (mPostType == PostType.FORM) {
                    postBodyMd5 = HashUtil.md5(getFormBody());
                }

            }

            // This overload writes gzip, encryptType and postMd5 into builder.params, so the
            // signing step below includes them.
            if (builder.params == null)
                builder.params = new java.util.HashMap<>();
            // When the caller passed a params map, builder.params is that same object, so these
            // flag keys are written into it as well. The URL set through super is replaced here.
            url = HttpUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, builder.params, mPostNeedZip, mNeedEncrypt, mEncryptType, postBodyMd5);
        } else {
            // clearCache is honoured only for non-POST requests; for POST, mClearCache keeps its
            // default false.
            mClearCache = builder.clearCache;
        }

        addHeaders(HttpUtil.buildCommonHeader());

        if (builder.signed) {
            Map<String, String> params = HttpUtil.buildAppCommonParams();
            // Caller params are added after the common ones, so a caller key with the same name
            // wins. For POST this map now also holds gzip, encryptType and postMd5.
            if (builder.params != null)
                params.putAll(builder.params);

            // The URL built above, the merged params and the form fields go to
            // SecureCryptoManager.signParams, and its result replaces url.
            url = HttpUtil.appendSign(url, params, mFormParams);
        }

    }

    public String getPostBodyMd5() {
        return postBodyMd5;
    }

    public String getSuffixUrl() {
        return mSuffixUrl;
    }

    public boolean isPostNeedZip() {
        return mPostNeedZip;
    }

    @Override
    public byte[] getByteBody() {
        byte[] buff = null;
        if (mStrBody != null)
            try {
                buff = mStrBody.getBytes(HttpUtil.UTF_8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        if (mPostNeedZip && buff != null)
            buff = GzipUtils.gzipCompress(buff);

        if (mNeedEncrypt && buff != null) {
            String encryptStr = null;
            if (ENCRYPT_TYPE_ATLAS.equals(mEncryptType)) {
                try {
                    // ISO-8859-1 maps each byte value from 0 to 255 to exactly one char, so
                    // gzipped binary bytes pass into the string-based encrypt call without loss.
                    encryptStr = SecureCryptoManager.getInstance().atlasEncrypt(new String(buff, "ISO-8859-1"));
                    buff = (encryptStr == null ? null : encryptStr.getBytes(HttpUtil.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    buff = null;
                }
            } else if (ENCRYPT_TYPE_AES.equals(mEncryptType)) {
                try {
                    encryptStr = SecureCryptoManager.getInstance().staticEncrypt(new String(buff, "ISO-8859-1"));
                    buff = (encryptStr == null ? null : encryptStr.getBytes(HttpUtil.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    buff = null;
                }
            }
        }

        return buff;
    }

    @Override
    public Map<String, String> getFormBody() {
        return mFormParams;
    }

    @Override
    protected T parseResponse(Response response, String responseStr) throws Exception {
        return null;
    }

    @Override
    protected RequestBody getRequestBody() {
        RequestBody requestBody = null;
        if (mPostType == PostType.JSON) {
            byte[] body = getByteBody();
            if (body != null)
                requestBody = RequestBody.create(MEDIA_TYPE_TEXT, body);
        } else if (mPostType == PostType.FORM) {
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, String> formBody = getFormBody();
            if (formBody != null) {
                for (String key : formBody.keySet()) {
                    builder.add(key, formBody.get(key));
                }
                requestBody = builder.build();
            }
        }
        return requestBody;
    }

    /**
     * Defaults are GET, no encryption with the ATLAS type preset, unsigned, no cache clearing and
     * postType 0.
     */
    public static class Builder<T> {
        private String suffixUrl = null;
        private Map<String, String> params;
        private Map<String, String> formParams;
        private int method;
        private String strBody;
        private boolean encrypt;
        private String encryptType = ENCRYPT_TYPE_ATLAS;
        private boolean md5VerifyByPost;

        // 普通请求 0; 表单 1;
        private int postType;
        private CacheControl cache;
        private boolean clearCache = false;
        private boolean signed = false;
        private ResponseListener<T> listener;
        private String serverUrl;

        public Builder() {
            method = Method.GET;
        }

        public Builder<T> serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder<T> suffixUrl(String suffixUrl) {
            this.suffixUrl = suffixUrl;
            return this;
        }

        public Builder<T> method(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> body(String body) {
            this.strBody = body;
            return this;
        }

        public Builder<T> encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder<T> encryptType(String encryptType) {
            this.encryptType = encryptType;
            return this;
        }

        public Builder<T> md5VerifyByPost(boolean md5VerifyByPost) {
            this.md5VerifyByPost = md5VerifyByPost;
            return this;
        }

        public Builder<T> params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder<T> postType(int type) {
            this.postType = type;
            return this;
        }

        public Builder<T> formParams(Map<String, String> formParams) {
            // formParams also sets postType to FORM, so a later postType call overrides it, while
            // an earlier postType call is overwritten.
            this.postType = PostType.FORM;
            this.formParams = formParams;
            return this;
        }

        public Builder<T> cache(CacheControl cache) {
            this.cache = cache;
            return this;
        }

        public Builder<T> clearCache(boolean clearCache) {
            this.clearCache = clearCache;
            return this;
        }

        /**
         * listener and signed return the raw Builder type, so setters chained after them lose the
         * generic type.
         */
        public Builder listener(ResponseListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder signed(boolean signed) {
            this.signed = signed;
            return this;
        }

        /**
         * requestClass needs a public constructor that takes a Builder. Any reflection failure is
         * printed and null is returned.
         */
        public BaseAppRequest build(Class<? extends BaseAppRequest> requestClass) {
            BaseAppRequest request = null;
            try {
                request = requestClass
                        .getConstructor(Builder.class).newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return request;
        }
    }


}
