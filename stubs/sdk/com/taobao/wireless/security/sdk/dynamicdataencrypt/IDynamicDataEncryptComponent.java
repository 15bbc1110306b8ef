/* Stand-in for the security SDK's data encryption component bound to this install. */
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    String dynamicEncrypt(String plain);

    String dynamicDecrypt(String encrypted);
}
