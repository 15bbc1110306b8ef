package com.zalrotec.share.framework.platform.facebook.helper;

import com.zalrotec.share.framework.UrlEncoder;

/**
 * Builds the Graph "me" URL that FacebookUserInfoRequest reads id, name and picture from.
 */
public final class AccessTokenHelper {
    public static String fromToken(String accessToken) {
        return "https://graph.facebook.com/me?fields=id,name,picture&access_token=" + UrlEncoder.encode(accessToken);
    }
}
