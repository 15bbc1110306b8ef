/* Stand-in for the security SDK's one-way ("atlas") encryption component. */
package com.taobao.wireless.security.sdk.atlasencrypt;

public interface IAtlasEncryptComponent {
    String atlasSafeEncrypt(String plain);
}
