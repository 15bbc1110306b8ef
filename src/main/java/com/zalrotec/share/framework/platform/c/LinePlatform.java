/*
 * Connects Line login and sharing to the share framework. It reads the channel settings, registers
 * the login and share handlers, and runs the login flow. login stores the caller's callback and
 * first tries Line's app-auth intent; if that cannot start, it builds a localized OAuth web login
 * URL and shows it in a LineWebPage. The app reply comes back through onPageNewIntentResult, and
 * the web reply comes back through WebLoginCallback. Both paths end in exchangeToken, and its
 * TokenRequester reports through LoginCallbackAdapter. channelId and channelSecret are static, so
 * every instance shares them, and initPlatformConfig sets them.
 */
package com.zalrotec.share.framework.platform.c;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrotec.share.framework.ZalrotecShareSdk;
import com.zalrotec.share.framework.UrlEncoder;
import com.zalrotec.share.framework.exception.FacebookAuthorizeException;
import com.zalrotec.share.framework.platform.BundleCallback;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.PlatformMethodHandler;
import com.zalrotec.share.framework.platform.c.b.TokenRequester;
import com.zalrotec.share.framework.platform.c.c.LoginHandler;
import com.zalrotec.share.framework.platform.c.c.ShareHandler;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

/**
 * <p/>
 * Line 平台接入
 */
public final class LinePlatform extends Platform {

    /**
     * Static and null until initPlatformConfig runs; checkPlatformConfig refuses the platform
     * while this is empty.
     */
    private static String channelId = null;
    private static String channelSecret = null;
    /**
     * Set by login and read by LoginCallbackAdapter when a token exchange succeeds, so login must
     * run before any exchange reaches it.
     */
    BundleCallback authListener;

    /**
     * 启动 Line 应用进行登录授权
     *
     * @return true 如果带起了应用
     */
    private boolean launchLineApp() {
        boolean started = false;
        try {
            // The channel id fills both channelId and otpId. authScheme becomes "line." plus the
            // id, e.g. channel 12345 gives "line.12345", which onPageNewIntentResult later accepts
            // through its "line" prefix test.
            final Intent intent = new Intent("jp.naver.line.android.intent.action.APPAUTH");
            intent.putExtra("channelId", channelId);
            intent.putExtra("otpId", channelId);
            intent.putExtra("appPackage", ZalrotecShareSdk.getContext().getPackageName());
            intent.putExtra("authScheme", "line." + channelId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            (getAssistPage()).startActivity(intent);
            started = true;  // we successfully launched the Line app.
        } catch (ActivityNotFoundException e) {
            // we failed to launch the Line app
        } catch (Exception e) {
            // we failed to launch the Line app
        }
        // Any exception leaves this false, which makes login fall back to the web page.
        return started;
    }

    @Override
    protected void initPlatformConfig() {
        channelId = getPlatformConfigParam("ChannelId");
        channelSecret = getPlatformConfigParam("ChannelSecert");
    }

    @Override
    protected boolean checkPlatformConfig() {
        // Only the channel id is required; an empty secret still passes here.
        return !TextUtils.isEmpty(channelId);
    }

    @Override
    protected ArrayList<PlatformMethodHandler> getMethodList() {
        mMethodList.add(new LoginHandler(this));
        mMethodList.add(new ShareHandler(this));
        return mMethodList;
    }

    @Override
    public String getPlatformName() {
        return "Line";
    }

    @Override
    public final void onPageNewIntentResult(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri responseUri = intent.getData();
            String innerScheme = responseUri.getScheme();
            if (!TextUtils.isEmpty(innerScheme)) {
                // Replies whose scheme does not start with "line" are ignored, and nothing is
                // reported for them.
                if (innerScheme.startsWith("line")) {
                    int status = 0;
                    try {
                        // A missing status gives parseInt a null and it throws, as does a
                        // non-numeric one; both report an error and stop.
                        status = Integer.parseInt(responseUri.getQueryParameter("status"));
                    } catch (Exception e) {
                        onRetError(new FacebookAuthorizeException(getPlatformName(), "Line 授权失败 uri=" + responseUri));
                        return;
                    }
                    String token = responseUri.getQueryParameter("requestToken");
                    // Status 0 with requestToken=abc leads to exchangeToken("abc"). Status 0 with
                    // no token is an error, status 1 is a cancel, and any other number is an
                    // error.
                    if (status == 0) {
                        if (TextUtils.isEmpty(token)) {
                            onRetError(new FacebookAuthorizeException(getPlatformName(), "Line sso toekn授权失败 uri=" + responseUri));
                        } else {
                            exchangeToken(token);
                        }

                    } else if (status == 1) {
                        onRetCancle();
                    } else {
                        onRetError(new FacebookAuthorizeException(getPlatformName(), "Line 授权失败 uri=" + responseUri));
                    }
                }
            }
        }
    }

    /**
     * A new requester is built for each exchange from the current static credentials.
     */
    void exchangeToken(String req_token) {
        TokenRequester mTokenRequester = new TokenRequester(channelId, channelSecret, new LoginCallbackAdapter(this));
        mTokenRequester.requestToken(req_token);
    }

    public void login(BundleCallback callback) {
        this.authListener = callback;
        if (!launchLineApp()) {
            // Mapping: "in" becomes "id"; "zh" becomes "zh-Hans" only when the country is CN, and
            // otherwise "zh-Hant" (including an empty country); other languages, e.g. "ja", pass
            // unchanged.
            String lang = Locale.getDefault().getLanguage();
            // Configuration.mcc is 0 when undefined, which gives "0" here.
            String mcc = String.valueOf(ZalrotecShareSdk.getContext().getResources().getConfiguration().mcc);
            String country = Locale.getDefault().getCountry();
            String finalLand = lang;
            if (TextUtils.isEmpty(lang)) {
                finalLand = "";
            } else if (lang.equals("in")) {
                finalLand = "id";
            } else if (lang.equals("zh")) {
                if (country != null && !Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                    finalLand = lang + "-Hant";
                } else {
                    finalLand = lang + "-Hans";
                }
            }
            // TreeMap sorts keys, so the query is encoded in the order channelId, country, lang,
            // mcc, otpId.
            TreeMap<String, String> tParams = new TreeMap<>();
            tParams.put("channelId", channelId);
            tParams.put("otpId", channelId);
            tParams.put("lang", finalLand);
            tParams.put("country", country);
            tParams.put("mcc", mcc);
            String authUrl = "https://access.line.me/dialog/oauth/login?" + UrlEncoder.encode(tParams);
            if (!TextUtils.isEmpty(authUrl)) {
                LineWebPage page = new LineWebPage();
                page.show(getAssitActivity(), null, authUrl, new WebLoginCallback(this));
            }
        }

    }

}
