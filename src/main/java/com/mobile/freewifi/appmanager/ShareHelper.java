/*
 * Builds and launches share actions for Facebook, WhatsApp, Twitter and the system share sheet.
 * loadShareInfo fills the static title and url from preferences, or else from a string resource
 * and a default link chosen by build type, and must run before any share method, since they all
 * read those fields. In builds that are not Google Play builds, the per-network methods add a
 * source tag to the url, using ? or & depending on whether the url already has a query; Play
 * builds share the url untouched. The WhatsApp path also attaches an image, trying several local
 * sources in turn.
 */
package com.mobile.freewifi.appmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.cache.ImageCache;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.GmsUtils;
import com.mobile.freewifi.util.IntentUtils;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.PrefsUtil;
import com.zalrotec.share.application.client.ShareClient;
import com.zalrotec.share.framework.action.listnner.OnShareActionListnner;

import java.io.File;

public class ShareHelper {
    /**
     * Both stay null until loadShareInfo runs; tagSeparator would then throw on the null url.
     */
    private static String shareTitle;
    private static String shareUrl;

    /**
     * Loads the share title and url, falling back to defaults.
     */
    public static void loadShareInfo() {
        // Saved preferences win. Each field falls back on its own, so a saved title can pair with
        // a default url.
        shareTitle = PrefsUtil.getString(WifiApplication.getAppContext(), "share_title");
        if (TextUtils.isEmpty(shareTitle))
            shareTitle = WifiApplication.getAppContext().getResources().getString(R.string.share_title);
        shareUrl = PrefsUtil.getString(WifiApplication.getAppContext(), "share_url");
        // Default url when none is saved. GmsUtils.isGooglePlayBuild() picks between the direct link
        // and the store page.
        if (TextUtils.isEmpty(shareUrl)) {
            if (!GmsUtils.isGooglePlayBuild()) {
                shareUrl = "https://download.example:7080/group1/M02/A5/EC/poYBAFh8dfiATqfqACEQ6qy7ArE894.apk";
            } else
                shareUrl = "https://play.google.com/store/apps/details?id=com.example.sharedapp";
        }
    }

    /**
     * facebook share
     */
    public static void shareFacebook(int from, OnShareActionListnner listnner) {
        // A null listener is only logged, and the share still goes ahead. For from 1 and a url
        // with no query, the url gains ? plus the first tag; if a query is already present, it
        // gains & instead.
        checkListener(listnner);
        // Only a non-Play build tags the url. A from value other than 1 or 2 leaves the url
        // as it is.
        String url = shareUrl;
        if (!GmsUtils.isGooglePlayBuild()) {
            switch (from) {
                case 1:
                    url += tagSeparator() + "f=81_1_0_0_1";
                    break;
                case 2:
                    url += tagSeparator() + "f=81_1_0_0_2";
                    break;
            }
        }
        prepareShare();
        ShareClient.doFacebookShareLink(shareTitle, null, url, listnner);
    }

    /**
     * whatsapp share
     */
    public static void shareWhatsapp(int from, OnShareActionListnner listnner) {
        checkListener(listnner);
        String url = shareUrl;
        if (!GmsUtils.isGooglePlayBuild()) {
            switch (from) {
                case 1:
                    url += tagSeparator() + "f=81_2_0_0_1";
                    break;
                case 2:
                    url += tagSeparator() + "f=81_2_0_0_2";
                    break;
            }
        }
        prepareShare();

        // Image sources are tried in order: the cached copy of the share_img preference, then the
        // path in share_absolute_loge, then a logo written by ShareLogoHelper.saveLogo. If none
        // gives an existing file, nothing is shared and the listener is not called.
        String imgPath = PrefsUtil.getString(WifiApplication.getAppContext(), "share_img");
        File imgFile = ImageCache.getCachedFile(imgPath);
        if (!TextUtils.isEmpty(imgPath) && imgFile != null && imgFile.exists()) {
            ShareClient.doWhatsappShareLocalImg(shareTitle + " " + url, imgFile.getAbsolutePath(), listnner);
        } else {
            // Any exception while finding or saving the logo is printed, and the share is dropped.
            try {
                String imagePath = PrefsUtil.getString(WifiApplication.getAppContext(), "share_absolute_loge");
                if (!TextUtils.isEmpty(imagePath) && FileUtils.fileExists(imagePath)) {
                    ShareClient.doWhatsappShareLocalImg(shareTitle + " " + url, imagePath, listnner);
                } else {
                    imagePath = ShareLogoHelper.saveLogo();
                    if (!TextUtils.isEmpty(imagePath) && FileUtils.fileExists(imagePath))
                        ShareClient.doWhatsappShareLocalImg(shareTitle + " " + url, imagePath, listnner);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * twitter share
     */
    public static void shareTwitter(int from, OnShareActionListnner listnner) {
        checkListener(listnner);
        String url = shareUrl;
        if (!GmsUtils.isGooglePlayBuild()) {
            switch (from) {
                case 1:
                    url += tagSeparator() + "f=81_3_0_0_1";
                    break;
                case 2:
                    url += tagSeparator() + "f=81_3_0_0_2";
                    break;
            }
        }
        prepareShare();
        // Twitter gets text only: the title and the url joined by a space.
        ShareClient.doTwitterShareText(shareTitle + " " + url, listnner);
    }

    /**
     * share by System
     */
    public static void shareBySystem(Context context) {
        // The untagged url is used here, with two spaces after the title. A null context means the
        // intent is built but never started.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String content = shareTitle + "  " + shareUrl;
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        if (context != null)
            IntentUtils.startActivity(context, sendIntent);
    }

    /**
     * share by Whatsapp if install whatsapp
     */
    public static void shareWhatsappIfInstalled(int from, OnShareActionListnner listnner) {
        checkListener(listnner);
        // Checks for the WhatsApp package first; without it, only a short toast is shown and the
        // listener is not called.
        if (ApkInstaller.isAppInstalled(WifiApplication.getAppContext(), "com.whatsapp")) {
            shareWhatsapp(from, listnner);
        } else {
            Toast.makeText(WifiApplication.getAppContext(), WifiApplication.getAppContext().getResources().getString(R.string.media_share_install_whatapp), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs when no share listener is given.
     */
    public static void checkListener(OnShareActionListnner listnner) {
        if (listnner == null)
            Logger.logErrorTag("<<<OnShareActionListnner is null !");
    }

    private static void prepareShare() {
    }

    /** The source tag starts the query, or joins one the url already has. */
    private static String tagSeparator() {
        // A url ending in /app gains ?f=, while one ending in /app?id=1 gains &f= instead.
        return shareUrl.contains("?") ? "&" : "?";
    }
}
