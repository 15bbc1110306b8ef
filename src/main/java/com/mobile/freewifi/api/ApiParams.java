/*
 * Holds the shared pieces of every API request: the signing key, the partner ID and the JSON media
 * type, plus a helper that joins a parameter map into a query string, an empty request body, and a
 * routine that adds the common device and locale fields to a caller's map. Callers add their own
 * fields, call addCommonParams, sign the map, and then build the query from it.
 */
package com.mobile.freewifi.api;

import android.content.Context;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.core.network.NetworkHelper;
import com.mobile.indiapp.common.utils.DeviceInfo;
import com.mobile.indiapp.common.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ApiParams {

    //用于签名的私钥
    public static String signKey = "YOUR_SIGN_KEY";

    //媒体类型
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static String partnerId = "YOUR_PARTNER_ID";

    /**
     * Joins entries as key=value pairs separated by '&' in the map's own iteration order, with no
     * URL encoding. A map holding a=1 and b=2 gives a=1&b=2 or b=2&a=1, and an empty map gives an
     * empty string.
     */
    public static String buildQuery(HashMap<String, String> requestParams) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = requestParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // 去掉末尾的 "&"
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }


    public static RequestBody emptyRequestBody() {
        return RequestBody.create(JSON_MEDIA_TYPE, "");
    }

    // 统一增加公共参数字段
    public static void addCommonParams(HashMap<String, String> params) {

        Context context = WifiApplication.getAppContext();
        //渠道号
        params.put("partnerId", partnerId);
        //ip地址
        params.put("ip", "" + NetworkUtils.getIpAddress(true));
        //语言
        params.put("langCode", Locale.getDefault().getLanguage());
        //网络类型
        params.put("net", "" + NetworkHelper.getNetworkType(context));
        params.put("sid", "" + DeviceInfo.getUid(context));
        //API版本
        params.put("APILevel", "" + DeviceInfo.getSdkVersion());
    }
}
