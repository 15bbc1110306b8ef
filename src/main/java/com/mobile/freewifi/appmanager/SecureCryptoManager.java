/*
 * Wraps the security SDK used for encryption and request signing. Building the singleton registers
 * it as the SDK's init listener and starts asynchronous initialization. onSuccess sets the
 * initialized flag and posts onStart to LifecycleListeners; onError posts onStop. Until
 * initialization succeeds, the encrypt and decrypt methods return null for any non-empty input,
 * while null or empty input is returned unchanged at any time. signParams sorts and URL-encodes
 * request parameters, signs the joined string with the SDK's signature component under the stored
 * app key, and appends the result to the url.
 */
package com.mobile.freewifi.appmanager;

import android.text.TextUtils;

import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.listener.ListenerList;
import com.mobile.freewifi.listener.LifecycleListener;
import com.mobile.freewifi.util.Logger;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.atlasencrypt.IAtlasEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 无线加密
 */
public class SecureCryptoManager extends ListenerList<LifecycleListener> implements IInitializeComponent.IInitFinishListener {

    private static SecureCryptoManager instance = null;
    /**
     * Volatile because onSuccess sets it from the SDK callback while the encrypt and decrypt
     * methods read it without any lock.
     */
    private volatile boolean initialized = false;

    /**
     * The private constructor for singleton pattern.
     */
    private SecureCryptoManager() {
        // Initialization runs asynchronously; its result comes back through onSuccess or onError
        // on this object, so the instance exists before the SDK is ready.
        IInitializeComponent initializeComponent = SecurityGuardManager.getInitializer();
        initializeComponent.registerInitFinishListener(this);
        initializeComponent.initializeAsync(BaseApplication.getContext());
    }

    /**
     * Built lazily under a double-checked lock; the first call is what starts SDK initialization.
     */
    public static SecureCryptoManager getInstance() {
        if (instance == null) {
            synchronized (DownloadServiceManager.class) {
                if (instance == null) {
                    instance = new SecureCryptoManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    ///// 静态加密
    public String staticEncrypt(String plain) {
        // Null when the SDK is not initialized yet or offers no static encryption component.
        // staticDecrypt uses the same 16 and the same key name, which a round trip needs.
        String encrypted = null;
        if (!TextUtils.isEmpty(plain)) {
            if (initialized) {
                SecurityGuardManager instance = SecurityGuardManager.getInstance(BaseApplication.getContext());
                if (instance != null) {
                    IStaticDataEncryptComponent component = instance.getStaticDataEncryptComp();
                    if (component != null) {
                        encrypted = component.staticSafeEncrypt(16, "encryptKey", plain);
                    }
                }
            }
        } else {
            encrypted = plain;
        }
        return encrypted;
    }

    /**
     * Mirrors staticEncrypt with the same 16 and key name. Null or empty input comes back as is,
     * and a null result means the SDK was not ready or lacked the component.
     */
    public String staticDecrypt(String encrypted) {
        String plain = null;
        if (!TextUtils.isEmpty(encrypted)) {
            if (initialized) {
                SecurityGuardManager instance = SecurityGuardManager.getInstance(BaseApplication.getContext());
                if (instance != null) {
                    IStaticDataEncryptComponent component = instance.getStaticDataEncryptComp();
                    if (component != null) {
                        plain = component.staticSafeDecrypt(16, "encryptKey", encrypted);
                    }
                }
            }
        } else {
            plain = encrypted;
        }
        return plain;
    }

    ///////// Atlas加密
    public String atlasEncrypt(String plain) {
        // Same null and empty rules as staticEncrypt, but through the SDK's Atlas component.
        String encrypted = null;
        if (!TextUtils.isEmpty(plain)) {
            if (initialized) {
                SecurityGuardManager instance = SecurityGuardManager.getInstance(BaseApplication.getContext());
                if (instance != null) {
                    IAtlasEncryptComponent component = instance.getAtlasEncryptComp();
                    if (component != null) {
                        encrypted = component.atlasSafeEncrypt(plain);
                    }
                }
            }
        } else {
            encrypted = plain;
        }
        return encrypted;
    }

    ////// 动态加密
    public String dynamicEncrypt(String plain) {
        // Same rules as the static pair, but through the dynamic encryption component, which takes
        // no key name.
        String encrypted = null;
        if (!TextUtils.isEmpty(plain)) {
            if (initialized) {
                SecurityGuardManager instance = SecurityGuardManager.getInstance(BaseApplication.getContext());
                if (instance != null) {
                    IDynamicDataEncryptComponent component = instance.getDynamicDataEncryptComp();
                    if (component != null) {
                        encrypted = component.dynamicEncrypt(plain);
                    }
                }
            }
        } else {
            encrypted = plain;
        }
        return encrypted;
    }

    /**
     * Reverses dynamicEncrypt under the same rules: null or empty input is returned as is.
     */
    public String dynamicDecrypt(String encrypted) {
        String plain = null;
        if (!TextUtils.isEmpty(encrypted)) {
            if (initialized) {
                SecurityGuardManager instance = SecurityGuardManager.getInstance(BaseApplication.getContext());
                if (instance != null) {
                    IDynamicDataEncryptComponent component = instance.getDynamicDataEncryptComp();
                    if (component != null) {
                        plain = component.dynamicDecrypt(encrypted);
                    }
                }
            }
        } else {
            plain = encrypted;
        }
        return plain;
    }

    /**
     * Called by the SDK once initialization succeeds. The flag is set before the post, so an
     * onStart listener that calls an encrypt method already finds the SDK ready.
     */
    @Override
    public void onSuccess() {
        Logger.logErrorTag("无线保镖初始化成功");
        initialized = true;

        // Listeners are notified later through BaseApplication.post, not from the SDK's callback
        // thread.
        BaseApplication.post(new Runnable() {
            @Override
            public void run() {
                notifySecurityReady();
            }
        });

        SecurityGuardManager instance = SecurityGuardManager.getInstance(BaseApplication.getContext());
        // 静态数据存储
        IStaticDataStoreComponent staticDataStoreComp = instance.getStaticDataStoreComp();
        staticDataStoreComp.getKeyType("release");
        staticDataStoreComp.getKeyType("encryptKey");
        staticDataStoreComp.getKeyType("extra");
        staticDataStoreComp.getAppKeyByIndex(0);
        staticDataStoreComp.getExtraData("extra");
        // 静态加解密
        IStaticDataEncryptComponent staticDataEncryptComp = instance.getStaticDataEncryptComp();
        String encrypted = staticDataEncryptComp.staticSafeEncrypt(18, "encryptKey", "Hello World!");
        staticDataEncryptComp.staticSafeDecrypt(18, "encryptKey", encrypted);
        // Atlas加密
        IAtlasEncryptComponent atlasEncryptComp = instance.getAtlasEncryptComp();
        if (atlasEncryptComp != null) {
            atlasEncryptComp.atlasSafeEncrypt("Hello World!");
        }
    }

    /**
     * On failure the flag stays false, so every encrypt and decrypt method keeps returning null
     * for non-empty input.
     */
    @Override
    public void onError() {
        Logger.logErrorTag("无线保镖初始化失败");
        BaseApplication.post(new Runnable() {
            @Override
            public void run() {
                notifySecurityFailed();
            }
        });
    }

    /**
     * Notify listeners that the security initialization succeeded.
     */
    public void notifySecurityReady() {
        // onStart stands for a ready SDK here; listeners run in turn under the items lock.
        synchronized (items) {
            for (LifecycleListener item : items) {
                item.onStart();
            }
        }
    }

    /**
     * onStop stands for a failed initialization.
     */
    public void notifySecurityFailed() {
        synchronized (items) {
            for (LifecycleListener item : items) {
                item.onStop();
            }
        }
    }

    /**
     * @param url
     * @param params
     * @return signed url
     */
    public String signParams(String url, Map<String, String> params, Map<String, String> extras) {
        // Returns the url unchanged when it or params is null, or when params is empty. It does
        // not consult the initialized flag.
        if (url != null && params != null) {
            if (!params.isEmpty()) {
                SecurityGuardManager securityManager = SecurityGuardManager.getInstance(BaseApplication.getContext());
                ISecureSignatureComponent secureSignatureComponent = securityManager.getSecureSignatureComp();
                IStaticDataStoreComponent staticDataStoreComp = securityManager.getStaticDataStoreComp();
                String appKey = staticDataStoreComp.getAppKeyByIndex(0);
                // TreeMap gives key order, so the signed string does not depend on the caller's
                // map order. The values are encoded in this copy, so the caller's map is left as is.
                Map<String, String> tempParams = new TreeMap<>(params);

                try {
                    for (Map.Entry<String, String> entry : tempParams.entrySet()) {
                        // Replacing the value of an existing key is not a structural change, so
                        // the TreeMap can be updated while its entries are iterated. If encoding
                        // fails partway, values already encoded stay encoded and the rest stay
                        // raw.
                        tempParams.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (extras != null) {
                    // Extras are added after encoding, so they stay raw and overwrite any param
                    // with the same key.
                    tempParams.putAll(extras);
                }
                // Entries are joined in key order as key=value pairs; for params b=2 and a="x y",
                // this gives a=x+y&b=2.
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : tempParams.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                }
                String strToSign = sb.toString();

                HashMap<String, String> content = new HashMap<>();
                // The joined string goes to the SDK under the INPUT key, together with the app key
                // read at index 0 and request type 0.
                content.put("INPUT", strToSign);

                SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
                paramContext.appKey = appKey;
                paramContext.paramMap = content;
                paramContext.requestType = 0;

                String sign = secureSignatureComponent.signRequest(paramContext);
                // The signature is added with & as one more query parameter; for a url ending in
                // ?a=1, the result ends in &sign= followed by the signature.
                url += "&sign=" + sign;
            }
        }
        return url;
    }
}
