/*
 * Builds an OAuth 1.0 Authorization header from the consumer and token credentials.
 * buildAuthHeaders collects the oauth_* parameters in a sorted map and builds the text to sign.
 * When a URL is given, that text is the method, the encoded URL and the merged parameters;
 * otherwise it is the oauth parameters alone. It signs the text with HMAC-SHA1, then writes every
 * oauth parameter, including the signature, into one header.
 */
package com.zalrotec.share.framework.oauth.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.zalrotec.share.framework.UrlEncoder;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth与签名相关的类（目前支持HMAC-SHA1签名）
 */
public final class OAuthSigner {
	private String consumerKey;
	private String consumerSecret;
	private String token;
	private String tokenSecret;
	private String callbackUrl;

	public OAuthSigner(String consumerKey, String consumerSecret, String callbackUrl) {
		this(consumerKey, consumerSecret, null, null, callbackUrl);
	}

	public OAuthSigner(String consumerKey, String consumerSecret, String token, String tokenSecret, String callbackUrl) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.callbackUrl = callbackUrl;
	}

	/**
	 * Walks the TreeMap in key order, encodes each key and value twice, and joins them with "%3D"
	 * and "%26". Two entries give the shape key%3Dvalue%26key%3Dvalue with no trailing separator.
	 */
	private static String buildParamString(TreeMap<String, String> params) {
		final StringBuilder paramString = new StringBuilder();
		int size = params.size();

		int i = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			paramString.append(UrlEncoder.encode(UrlEncoder.encode(entry.getKey()))).append("%3D")
					.append(UrlEncoder.encode(UrlEncoder.encode(entry.getValue())));
			i++;
			if (i < size) {
				paramString.append("%26");
			}
		}
		return paramString.toString();
	}

	public final TreeMap<String, String> buildAuthHeaders(String method, String url, TreeMap<String, String> params,
			String signMethod) throws Exception {
		TreeMap<String, String> headers = new TreeMap<String, String>();

		String oauthNonce = null;
		String oauthTimestamp = null;
		{
			// The nonce and timestamp come from the same instant. At 5000123 ms the nonce is
			// "5000123" and the timestamp is "5000".
			long now = System.currentTimeMillis();
			oauthNonce = String.valueOf(now);
			oauthTimestamp = String.valueOf(now / 1000);
		}

		// The sorted map keeps the header parameters in alphabetical key order.
		TreeMap<String, String> oauthKV = new TreeMap<String, String>();
		if (callbackUrl != null) {
			oauthKV.put("oauth_callback", callbackUrl);
		}
		oauthKV.put("oauth_consumer_key", consumerKey);
		oauthKV.put("oauth_nonce", oauthNonce);
		oauthKV.put("oauth_signature_method", signMethod);
		oauthKV.put("oauth_timestamp", oauthTimestamp);
		if (token != null) {
			oauthKV.put("oauth_token", token);
		}
		oauthKV.put("oauth_version", "1.0");

		String rawSignText = null;
		// When the URL is empty, the method and request params are ignored and only the oauth
		// parameters are signed.
		if (TextUtils.isEmpty(url)) {
			// 只处理OAuth签名
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			treeMap.putAll(oauthKV);
			rawSignText = buildParamString(treeMap);// 作为签名的原始文本
		} else {
			// 包括BaseString(HTTP-METHOD&URL&kvs)的签名
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			treeMap.putAll(oauthKV);

			if (params != null) {
				// Request params are added after the oauth keys, so a param with the same key
				// replaces the oauth value in the signed text only.
				treeMap.putAll(params);
			}

			String urlString = UrlEncoder.encode(url);
			String paramString = buildParamString(treeMap);

			if (!TextUtils.isEmpty(method)) {
				// The English locale keeps the uppercase method name the same under any default
				// locale.
				rawSignText = method.toUpperCase(Locale.ENGLISH) + "&" + urlString + "&" + paramString;
			} else {
				rawSignText = urlString + "&" + paramString;
			}
		}

		String signatureText = null;
		// Any other signMethod leaves signatureText null.
		if ("HMAC-SHA1".equals(signMethod)) {
			String key = UrlEncoder.encode(consumerSecret) + "&" + UrlEncoder.encode(tokenSecret);// 签名的key
			byte[] keyBytes = key.getBytes("utf-8");
			byte[] data = rawSignText.getBytes("UTF-8");
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(keySpec);
			byte[] signature = mac.doFinal(data);
			// HMAC-SHA1 gives 20 bytes, which become 28 Base64 characters. Base64.DEFAULT adds a
			// trailing newline, and trim removes it.
			signatureText = new String(Base64.encode(signature, Base64.DEFAULT), "UTF-8").trim();
		}

		// 在最终生成HTTP头时才对签名进行URLEncode
		oauthKV.put("oauth_signature", signatureText);
		StringBuilder headerValue = new StringBuilder();
		headerValue.append("OAuth");
		// 加入kv
		{
			int size = oauthKV.size();
			int i = 0;
			for (Map.Entry<String, String> e : oauthKV.entrySet()) {
				String key = e.getKey();
				String value = e.getValue();

				// The values, including the signature, are encoded once here, not twice as in the
				// signed text.
				value = UrlEncoder.encode(value);
				headerValue.append(' ').append(key).append("=\"").append(value).append("\"");
				i++;
				// A comma goes only between pairs, giving OAuth a="1", b="2".
				if (i < size) {
					headerValue.append(',');
				}
			}
		}

		headers.put("Authorization", headerValue.toString());

		return headers;
	}

	/**
	 * Fixes the method to POST, so the signed text starts with "POST&" unless the URL is empty.
	 */
	public final TreeMap<String, String> buildPostHeaders(String url, TreeMap<String, String> params, String signMethod) throws Throwable {
		return buildAuthHeaders("POST", url, params, signMethod);
	}

}
