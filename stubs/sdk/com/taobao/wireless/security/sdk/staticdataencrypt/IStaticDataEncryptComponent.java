/* Stand-in for the security SDK's encryption component with named keys. */
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int algorithm, String keyName, String plain);

    String staticSafeDecrypt(int algorithm, String keyName, String encrypted);
}
