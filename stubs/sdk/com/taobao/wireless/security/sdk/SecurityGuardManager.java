/*
 * Stand-in for the security SDK. It holds no key of the SDK maker's: on first use it makes a random
 * AES key for this install and keeps it in the app's private preferences. Encryption is AES-CBC
 * with a random IV, Base64 text; each named key of staticSafeEncrypt is derived from the install key
 * and the name; the signature is an HMAC-SHA256 of the "INPUT" value; atlas encryption is one-way.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.wireless.security.sdk.atlasencrypt.IAtlasEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager implements IDynamicDataEncryptComponent, IStaticDataEncryptComponent,
        IAtlasEncryptComponent, IStaticDataStoreComponent, ISecureSignatureComponent {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static SecurityGuardManager instance;
    private final byte[] installKey;

    private SecurityGuardManager(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("security_guard", Context.MODE_PRIVATE);
        String stored = prefs.getString("install_key", null);
        if (stored == null) {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            prefs.edit().putString("install_key", stored).apply();
        }
        installKey = Base64.decode(stored, Base64.NO_WRAP);
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Initialization makes the install key, then reports success on a background thread. */
    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            private IInitFinishListener listener;

            @Override
            public void registerInitFinishListener(IInitFinishListener l) {
                listener = l;
            }

            @Override
            public void initializeAsync(final Context context) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getInstance(context);
                        } catch (RuntimeException e) {
                            if (listener != null) listener.onError();
                            return;
                        }
                        if (listener != null) listener.onSuccess();
                    }
                }).start();
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return this;
    }

    public IAtlasEncryptComponent getAtlasEncryptComp() {
        return this;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return this;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return this;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return this;
    }

    private byte[] derive(String name) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(installKey);
            md.update(name.getBytes(UTF8));
            return Arrays.copyOf(md.digest(), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encrypt(byte[] key, String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(UTF8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decrypt(byte[] key, String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String dynamicEncrypt(String plain) {
        return encrypt(installKey, plain);
    }

    @Override
    public String dynamicDecrypt(String encrypted) {
        return decrypt(installKey, encrypted);
    }

    @Override
    public String staticSafeEncrypt(int algorithm, String keyName, String plain) {
        return encrypt(derive(keyName), plain);
    }

    @Override
    public String staticSafeDecrypt(int algorithm, String keyName, String encrypted) {
        return decrypt(derive(keyName), encrypted);
    }

    @Override
    public String atlasSafeEncrypt(String plain) {
        return hmac(plain);
    }

    @Override
    public int getKeyType(String keyName) {
        return 1;
    }

    /** This install's own app key, derived from its key (no key of the SDK maker's). */
    @Override
    public String getAppKeyByIndex(int index) {
        return hmac("appkey" + index).substring(0, 16);
    }

    @Override
    public String getExtraData(String key) {
        return null;
    }

    @Override
    public String signRequest(SecurityGuardParamContext context) {
        return hmac(context.paramMap.get("INPUT"));
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(installKey, "HmacSHA256"));
            byte[] sum = mac.doFinal(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : sum) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
