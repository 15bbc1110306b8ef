/*
 * Creates and tracks the platform object serving each running action. startAction picks a platform
 * class by the action's platform name, stores it under the action's sequence number and starts it.
 * getPlatform and removePlatform look that entry up and drop it, and dispatchNewIntent forwards an
 * incoming Intent to every stored platform. The registry is static but created only by the
 * constructor, so getInstance must run before any static method, or they fail on a null array.
 */
package com.zalrotec.share.framework;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalrotec.share.framework.action.Action;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.bbm.BbmPlatform;
import com.zalrotec.share.framework.platform.facebook.FacebookPlatform;
import com.zalrotec.share.framework.platform.c.LinePlatform;
import com.zalrotec.share.framework.platform.twitter.TwitterPlatform;
import com.zalrotec.share.framework.platform.whatsapp.WhatsAppPlatform;

public class PlatformManager
{
    private static PlatformManager instance;
    private static SparseArray<Platform> platforms;

    // the shared registry is created together with the instance
    public PlatformManager()
    {
        // Each construction replaces the static registry and discards the platforms registered
        // before; getInstance builds it once.
        platforms = new SparseArray();
    }

    public static PlatformManager getInstance()
    {
        if (instance == null)
            synchronized (PlatformManager.class)
            {
                if (instance == null)
                    instance = new PlatformManager();
            }
        return instance;
    }

    public static Platform getPlatform(int seqNum)
    {
        // Returns null when no platform is stored under the number.
        return platforms.get(seqNum);
    }

    public static void dispatchNewIntent(Intent intent)
    {
        Platform platform;

        // Every stored platform receives the Intent and decides for itself whether it applies;
        // only null slots are skipped.
        if (platforms.size() > 0) {
            for (int i = 0; i < platforms.size(); ++i) {
                platform = platforms.valueAt(i);
                if (platform == null)
                    continue;
                platform.onPageNewIntentResult(intent);
            }
        }
    }

    public static void startAction(Action action)
    {
        // An empty name, or one not matched below, registers and starts nothing, so no result
        // comes back from here.
        if (TextUtils.isEmpty(action.getPlatformName()))
            return;

        Platform localPlatform = null;
        String platformName = action.getPlatformName();

        if ("Facebook".equals(platformName))
            localPlatform = new FacebookPlatform();
        else if ("WhatsApp".equals(platformName)) {
            localPlatform = new WhatsAppPlatform();
        } else if ("Twitter".equals(platformName))
            localPlatform = new TwitterPlatform();
        else if ("BBM".equals(platformName))
            localPlatform = new BbmPlatform();
        else if ("Line".equals(platformName))
            localPlatform = new LinePlatform();

        if (localPlatform != null) {
            // The entry stays until removePlatform is called with the same sequence number.
            platforms.put(action.getSeqNum(), localPlatform);
            localPlatform.startPlatform(action);
        }
    }

    public static void removePlatform(int seqNum) {
        platforms.remove(seqNum);
    }
}
