/*
 * Starts a login on one of three platforms: each method builds a bundle holding ACTION_LOGIN and a
 * platform name and hands it with the listener to ActionManager.execute. No shareParam is added,
 * so ActionManager reports these as "login" and skips the share hook.
 */
package com.zalrotec.share.application.client;

import android.os.Bundle;

import com.zalrotec.share.application.ActionManager;
import com.zalrotec.share.framework.action.listnner.OnActionListnner;
import com.zalrotec.share.framework.platform.Platform;

public class LoginClient
{
  public static void doFacebookLogin(OnActionListnner listener)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt("actionId", Platform.ACTION_LOGIN);
    // The name must equal a string that PlatformManager.startAction recognizes, or no platform is
    // created.
    localBundle.putString("platformName", "Facebook");
    ActionManager.getInstance().execute(localBundle, listener);
  }

  public static void doLineLogin(OnActionListnner listener) {
    Bundle localBundle = new Bundle();
    localBundle.putInt("actionId", Platform.ACTION_LOGIN);
    localBundle.putString("platformName", "Line");
    ActionManager.getInstance().execute(localBundle, listener);
  }

  public static void doTwitterLogin(OnActionListnner listener) {
    Bundle localBundle = new Bundle();
    localBundle.putInt("actionId", Platform.ACTION_LOGIN);
    localBundle.putString("platformName", "Twitter");
    ActionManager.getInstance().execute(localBundle, listener);
  }
}
