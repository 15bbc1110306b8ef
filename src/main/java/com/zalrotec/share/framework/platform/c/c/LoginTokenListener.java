/*
 * Receives the token bundle and requests the user profile, using the access token as a bearer
 * header; ProfileResponseCallback finishes the login.
 */
package com.zalrotec.share.framework.platform.c.c;

import android.os.Bundle;

import com.zalrotec.share.framework.platform.BundleCallback;
import com.zalrotec.share.framework.platform.c.a.ProfileRequest;

import java.util.TreeMap;

final class LoginTokenListener implements BundleCallback {
    final LoginHandler handler;
    LoginTokenListener(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onBundleResult(Bundle result) {
        try {
            String access_token = result.getString("access_token");
            String refresh_token = result.getString("refresh_token");
            long expires_in = result.getLong("expires_in");
            TreeMap<String, String> tMap = new TreeMap<>();
            // For example, an access_token of "abc" sends "Bearer abc"; a missing key gives
            // "Bearer null".
            tMap.put("Authorization", "Bearer " + access_token);
            ProfileRequest request = ProfileRequest.create("https://api.line.me/v2/profile", tMap, new ProfileResponseCallback(handler));
            request.sendRequest();
        } catch (Exception e) {

        }
    }
}
