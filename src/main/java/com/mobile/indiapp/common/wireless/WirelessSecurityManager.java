package com.mobile.indiapp.common.wireless;

import com.mobile.freewifi.appmanager.SecureCryptoManager;

/**
 * The app's SecureCryptoManager under the share library's names ("AES" is its static cipher).
 */
public class WirelessSecurityManager {
    private static final WirelessSecurityManager instance = new WirelessSecurityManager();

    public static WirelessSecurityManager getInstance() {
        return instance;
    }

    public String encryptByAtlas(String plain) {
        return SecureCryptoManager.getInstance().atlasEncrypt(plain);
    }

    public String encryptByAES(String plain) {
        return SecureCryptoManager.getInstance().staticEncrypt(plain);
    }
}
