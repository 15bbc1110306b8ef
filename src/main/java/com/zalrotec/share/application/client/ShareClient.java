/*
 * Starts share actions on BBM, Facebook, Line, Twitter and WhatsApp. Every method packs
 * ACTION_SHARE, a platform name and a ShareParams built from its arguments under "shareParam" into
 * a bundle, then passes it to ActionManager.execute. Because "shareParam" is always present, the
 * request is reported as "share", and the listener's onPreShareAction can swap in different
 * parameters before ActService receives them. Results reach the listener on the main thread.
 */
package com.zalrotec.share.application.client;

import android.os.Bundle;

import com.zalrotec.share.application.ActionManager;
import com.zalrotec.share.framework.action.listnner.OnShareActionListnner;
import com.zalrotec.share.framework.platform.Platform;
import com.zalrotec.share.framework.platform.ShareParams;

public class ShareClient
{
    /**
     * Uses the four-argument ShareParams form with only the last slot filled, the same layout the
     * Line image share uses.
     */
    public static void doBBMShareLocalImg(String img_path, OnShareActionListnner<ShareParams> listener)
    {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "BBM");
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_IMG, null, null, img_path));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doBBMShareText(String content, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "BBM");
        // The two-argument ShareParams form takes only the type and the text; the BBM, Line and
        // WhatsApp text shares use it, while Twitter's text share uses the five-argument form with
        // the trailing three slots null.
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_TEXT, content));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doFacebookShareLink(String attachment, String picture, String link, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "Facebook");
        // Facebook's link share is the only caller here that fills the fifth slot, placing
        // attachment, picture and link in the second, third and fifth positions and leaving the
        // fourth null.
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_LINK, attachment, picture, null, link));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doLineShareLocalImg(String img_path, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "Line");
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_IMG, null, null, img_path));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doLineShareText(String content, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "Line");
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_TEXT, content));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doTwitterShareImg(String tweetText, String filePath, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "Twitter");
        // The tweet text goes in the second slot of the image form, which the BBM and Line image
        // shares leave null.
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_IMG, tweetText, null, filePath));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doTwitterShareText(String tweetText, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "Twitter");
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_TEXT, tweetText, null, null, null));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doWhatsappShareLocalImg(String packageName, String className, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        // Spelled "WhatsApp" to match the exact string PlatformManager.startAction compares
        // against.
        localBundle.putString("platformName", "WhatsApp");
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_IMG, packageName, null, className));
        ActionManager.getInstance().execute(localBundle, listener);
    }

    public static void doWhatsappShareText(String content, OnShareActionListnner<ShareParams> listener) {
        Bundle localBundle = new Bundle();
        localBundle.putInt("actionId", Platform.ACTION_SHARE);
        localBundle.putString("platformName", "WhatsApp");
        localBundle.putParcelable("shareParam", new ShareParams(Platform.TYPE_SHARE_TEXT, content));
        ActionManager.getInstance().execute(localBundle, listener);
    }
}
