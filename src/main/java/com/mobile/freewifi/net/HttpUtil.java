/*
 * Assembles what app requests share: URLs with the common app parameters on the API base or a
 * given server, a cached common header map, POST flag parameters, and a portal parameter set
 * signed with a double MD5. It also turns maps into JSON, backtick-separated or URL-encoded
 * strings, and reads an MCC value from a file once, when the class is initialized. Signing of app
 * URLs is passed to SecureCryptoManager.
 */
package com.mobile.freewifi.net;

import android.os.Environment;
import android.text.TextUtils;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.appmanager.NetworkTypeManager;
import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.ConfigStore;
import com.mobile.freewifi.util.HashUtil;
import com.mobile.freewifi.util.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {

    public static final String UTF_8 = "UTF-8";
    public static final int SC_OK = 200;

    private static Map<String, String> mHeaders;


    /**
     * Sent as the gzip query parameter: NEED_GZIP when the POST body is gzipped, NOT_NEED_GZIP
     * otherwise.
     */
    private static final String NEED_GZIP = "2";
    private static final String NOT_NEED_GZIP = "0";

    /**
     * Read during class initialization; stays null if the file is missing or unreadable.
     */
    public static final String MCC = getMcc();

    public static boolean needZip(String body) {
        // Length counts characters, not bytes: a 1000-character body is not zipped, a
        // 1001-character one is.
        return (!TextUtils.isEmpty(body) && (body.length() > 1000));
    }

    public static String buildAppParamsUrl(String server, String sufix, Map<String, String> params) {
        String baseUrl = "";

        // A null or empty server falls back to the API base URL, and the suffix is appended as is.
        // Caller params are merged last, so they override common keys, and because the map is a
        // TreeMap the keys stay in sorted order.
        if (TextUtils.isEmpty(server)) {
            baseUrl = WifiApplication.getApiBaseUrl();
        } else {
            baseUrl = server;
        }

        baseUrl += sufix;

        Map<String, String> commonParams = HttpUtil.buildAppCommonParams();
        if (params != null) {
            commonParams.putAll(params);
        }

        return UrlBuilder.buildUrl(baseUrl, commonParams);
    }

    /**
     * 在URL参数中加入gzip、加密类型和post内容md5标记
     */
    public static String buildAppParamsUrl(String server, String sufix, final Map<String, String> params, boolean post_gzip, boolean needEncrypt, String encryptType, String postBodyMd5) {
        // A non-null params map is written into directly, not copied. gzip is always set,
        // encryptType only when encrypting, and postMd5 only when it is non-empty.
        Map<String, String> map = params;
        map = (map == null ? new HashMap<String, String>() : map);
        if (post_gzip)
            map.put("gzip", NEED_GZIP);
        else
            map.put("gzip", NOT_NEED_GZIP);

        if (needEncrypt)
            map.put("encryptType", encryptType);

        if (!TextUtils.isEmpty(postBodyMd5))
            map.put("postMd5", postBodyMd5);

        return buildAppParamsUrl(server, sufix, map);
    }

    public static String buildParamsString(Map<String, String> params, boolean isJson) {
        String paramStr = "";

        JSONObject jo = new JSONObject();

        // JSON mode builds an object of string values, giving "{}" for null params. Otherwise each
        // pair is written as key=value followed by a backtick, with no escaping, so {a=1, b=2} can
        // give "a=1`b=2`" in map iteration order, and null gives "".
        if (isJson) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        jo.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            paramStr = jo.toString();
        } else {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    paramStr += entry.getKey() + "=" + entry.getValue() + "`";
                }
            }
        }

        return paramStr;
    }

    public static Map<String, String> buildCommonHeader() {
        Map<String, String> headers;

        // The first call builds the map, and later calls return that same map object, so changing
        // it changes the headers of every later request.
        if (mHeaders != null && !mHeaders.isEmpty())
            headers = mHeaders;
        else {
            headers = new HashMap<>();
            headers.put("User-Agent", ApkInstaller.getUserAgent());
            headers.put("Accept-Encoding", "gzip");
            mHeaders = headers;
        }

        return headers;
    }

    public static Map<String, String> buildAppCommonParams() {
        // A new TreeMap is made on each call, so callers can add to it freely and keys come out
        // sorted.
        Map<String, String> params = new TreeMap<>();
        params.put("platformId", "12");
        params.put("app", ConfigStore.getBid());
        params.put("um_ch", ConfigStore.getChannel());
        params.put("versionName", String.valueOf(ApkInstaller.getVersionName(WifiApplication.getAppContext())));
        params.put("versionCode", String.valueOf(ApkInstaller.getVersionCode(WifiApplication.getAppContext())));
        params.put("netWorkType", NetworkTypeManager.getInstance().getNetworkType());
        params.put("packageName", WifiApplication.getAppContext().getPackageName());
        params.put("langCode", Locale.getDefault().getLanguage());
        params.put("newUser", ApkInstaller.getNewUser());

        String imei = ApkInstaller.getImei(WifiApplication.getAppContext());
        if (!TextUtils.isEmpty(imei)) {
            imei = HashUtil.md5(imei.getBytes());
            // Only characters 8 to 23 of the IMEI's MD5 string are sent, so that string must be at
            // least 24 characters long. rnd is left out when no IMEI is available.
            params.put("rnd", imei.substring(8, 24));
        }

        return params;
    }

    /**
     * 构建门户统一参数
     */
    public static Map<String, String> buildPortalCommonParams(Map<String, String> params) {
        Map<String, String> map = buildAppCommonParams();
        if (params != null) {
            map.putAll(params);
        }
        // Set after the caller params are merged, so imei, partner and ver override caller values.
        // An empty IMEI falls back to ApkInstaller.getFallbackId.
        String imei = ApkInstaller.getImei(WifiApplication.getAppContext());
        if (!TextUtils.isEmpty(imei)) {
            map.put("imei", imei);
        } else {
            map.put("imei", ApkInstaller.getFallbackId(WifiApplication.getAppContext()));
        }


        map.put("partner", "examplePartner");
        map.put("ver", String.valueOf(ApkInstaller.getVersionName(WifiApplication.getAppContext())));

        // The map is hashed before signx is added, so the signature does not cover itself. The
        // resulting MD5 string is then hashed again as bytes.
        String sign = HashUtil.md5(map);
        sign = HashUtil.md5(sign.getBytes());

        map.put("signx", sign);
        return map;
    }


    /**
     * 从外部存储的mcc.txt读取MCC码
     */
    private static String getMcc() {
        String mcc = null;
        // File collapses the doubled slash, so this is mcc.txt directly under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "//mcc.txt");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            StringBuilder sb = new StringBuilder();
            byte[] buff = new byte[512];
            int len = -1;
            while ((len = fis.read(buff)) > 0) {
                sb.append(new String(buff, 0, len));
            }
            mcc = sb.toString();
            // Only line feeds are removed; carriage returns and spaces stay. Bytes are decoded
            // with the platform default charset.
            mcc = mcc.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return mcc;
    }

    public static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        // Each pair ends with '&', including the last one, so {a="x y"} gives "a=x+y&".
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    public static String appendSign(String url, Map<String, String> params, Map<String, String> formBody) {
        return SecureCryptoManager.getInstance().signParams(url, params, formBody);
    }

}
