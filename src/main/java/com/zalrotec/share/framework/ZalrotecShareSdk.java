/*
 * Holds SDK-wide state: the application context, an initialized flag and the parsed config map.
 * sdkInitialize stores the context, starts an asynchronous config parse and then marks the SDK
 * initialized without waiting. As a result, hasPlatformConfig may still be false for a short time
 * afterwards.
 */
package com.zalrotec.share.framework;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ZalrotecShareSdk
{
  private static Context context = null;

  private static Boolean initialized = Boolean.valueOf(false);

  private static ConfigLoader configLoader = null;

  static ConcurrentHashMap<String, HashMap<String, String>> platformInfo = new ConcurrentHashMap();

  public static Boolean isInitialized()
  {
    return Boolean.valueOf(initialized.booleanValue());
  }

  /**
   * Returns the named attribute of the config element whose tag is key, or null when the key is
   * empty or the tag or attribute is absent.
   */
  public static String getConfigValue(String key, String name) {
    HashMap valueMaps = null;
    if (!TextUtils.isEmpty(key))
      valueMaps = platformInfo.get(key);
    if (valueMaps != null)
      return (String)valueMaps.get(name);
    return null;
  }

  /**
   * The platforms' web APIs can be pointed at another server (e.g. a stand-in on 127.0.0.1) by
   * the system property "zalrotec.share.host", a base URL that replaces their scheme and host.
   */
  public static String resolveUrl(String url) {
    String host = System.getProperty("zalrotec.share.host");
    if (TextUtils.isEmpty(host) || url == null)
      return url;
    // The pattern strips a leading http or https scheme and its authority up to the first slash,
    // so only the path and query are appended to the property value. A URL without such a prefix
    // is appended whole.
    return host + url.replaceFirst("^https?://[^/]+", "");
  }

  public static Context getContext() {
    return context;
  }

  public static boolean hasPlatformConfig() {
    return (platformInfo.size() > 0) && (platformInfo.containsKey("PlatformInfo"));
  }

  public static synchronized void sdkInitialize(Context context) {
    if (initialized.booleanValue())
      return;

    // Keeping the application context avoids holding an Activity beyond its lifetime.
    ZalrotecShareSdk.context = context.getApplicationContext();

    if (configLoader == null) {
      configLoader = new ConfigLoader("ShareSdkConfig.xml");
    }
    configLoader.loadAsync();
    initialized = Boolean.valueOf(true);
  }

  public static final class ConfigLoader
  {
    HandlerThread thread = new HandlerThread("SdkConfigThread", 10);
    private Handler handler;
    String fileName;

    public ConfigLoader(String fileName)
    {
      // The thread must be started before getLooper, which waits until its looper is ready.
      this.thread.start();

      this.handler = new Handler(this.thread.getLooper());

      this.fileName = fileName;
    }

    public final void loadAsync() {
      // The parse runs later on the loader's thread, and this call returns at once.
      this.handler.post(new ConfigParseTask(this));
    }
  }
}
