/*
 * Builds OAuth HMAC-SHA1 header maps for Twitter requests through OAuthSigner, and checks whether
 * the installed Twitter app carries an expected signing certificate. Each signing method creates a
 * new signer per call from the app key, app secret, user token pair and callback URL, so calls
 * share no state. The two signing methods differ only in which signer method runs: one builds POST
 * headers, the other GET headers. Either returns null when signing throws, and callers pass that
 * result straight on as request headers.
 */
package com.zalrotec.share.framework.platform.twitter.oauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zalrotec.share.framework.oauth.sign.OAuthSigner;

import java.util.TreeMap;

public final class OAuthUtils {
    
    /**
     * Signs a POST to reqUrl. params goes into the signer and may be null, as it is for the media
     * upload. Any Throwable from the signer, checked or not, is swallowed, and null is returned.
     */
    public static TreeMap<String, String> buildSignedParams(
            String twitterConsumerKey, String twitterSecret, String token, String tokenSecret,
            String callbackUrl, String reqUrl, TreeMap<String, String> params) {
        TreeMap<String, String> authHeaders = null;
        OAuthSigner signer = new OAuthSigner(twitterConsumerKey, 
                twitterSecret, token, tokenSecret, callbackUrl);
        try {
            authHeaders = signer.buildPostHeaders(reqUrl, params, "HMAC-SHA1");
        } catch (Throwable ignore) {
        }
        return authHeaders;
    }
    
    /**
     * Takes the same arguments as the POST variant, but with callbackUrl last, which is all that
     * tells the two overloads apart; this one signs a GET. reqUrl is passed without a query and
     * the pairs are passed separately, so params must hold exactly the query parameters the caller
     * appends.
     */
    public static TreeMap<String, String> buildSignedParams(
            String twitterConsumerKey, String twitterSecret, String token, String tokenSecret,
            String reqUrl, TreeMap<String, String> params, String callbackUrl) {
        TreeMap<String, String> authHeaders = null;
        OAuthSigner signer = new OAuthSigner(twitterConsumerKey,
                twitterSecret, token, tokenSecret, callbackUrl);
        try {
             authHeaders = signer.buildAuthHeaders("GET", reqUrl, params, 
                     "HMAC-SHA1");
        } catch (Throwable ignore) {
        }
        return authHeaders;
    }
    
    /**
     * Returns true when the Twitter app is installed and every one of its
     * signatures equals the expected certificate.
     */
    public static boolean isSignatureMatch(Context context) {
        boolean result = false;
        // A null context skips the lookup and yields false.
        if (context != null) {
            Signature[] sigs = null;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        "com.twitter.android", PackageManager.GET_SIGNATURES);
                sigs = packageInfo.signatures;
            } catch (PackageManager.NameNotFoundException notFoundException) {
                // An app that is not installed yields false.
                return result;
            }
            // The expected certificate, in the hex text form that Signature.toCharsString
            // produces, compared as an exact string.
            String sig0 = "3082025d308201c6a00302010202044bd76cce300d06092a864886f70d01010505003073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e6420526563686973301e170d3130303432373233303133345a170d3438303832353233303133345a3073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e642052656368697330819f300d06092a864886f70d010101050003818d003081890281810086233c2e51c62232d49cc932e470713d63a6a1106b38f9e442e01bc79ca4f95c72b2cb3f1369ef7dea6036bff7c4b2828cb3787e7657ad83986751ced5b131fcc6f413efb7334e32ed9787f9e9a249ae108fa66009ac7a7932c25d37e1e07d4f9f66aa494c270dbac87d261c9668d321c2fba4ef2800e46671a597ff2eac5d7f0203010001300d06092a864886f70d0101050500038181003e1f01cb6ea8be8d2cecef5cd2a64c97ba8728aa5f08f8275d00508d64d139b6a72c5716b40a040df0eeeda04de9361107e123ee8d3dc05e70c8a355f46dbadf1235443b0b214c57211afd4edd147451c443d49498d2a7ff27e45a99c39b9e47429a1dae843ba233bf8ca81296dbe1dc5c5434514d995b0279246809392a219b";
            // Every signature must match, and one mismatch gives false. An empty array skips the
            // loop and gives true.
            for (Signature sig : sigs) {
                if (!sig0.equals(sig.toCharsString())) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }
}
