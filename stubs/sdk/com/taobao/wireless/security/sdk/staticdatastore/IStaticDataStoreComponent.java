/* Stand-in for the security SDK's key store. */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    int getKeyType(String keyName);

    String getAppKeyByIndex(int index);

    String getExtraData(String key);
}
