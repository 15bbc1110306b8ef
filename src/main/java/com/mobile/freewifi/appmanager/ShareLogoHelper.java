package com.mobile.freewifi.appmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.cache.ImageCache;
import com.mobile.freewifi.util.BitmapSaver;
import com.mobile.freewifi.util.PrefsUtil;

import java.io.IOException;

/**
 * The image shared with WhatsApp: the server's share image, cached ahead of time, or else the
 * app icon saved as a JPEG under "share_absolute_loge".
 */
public class ShareLogoHelper {

    /** Caches the server's share image so that ImageCache.getCachedFile finds it later. */
    public static void shareImage(String url) {
        ImageCache.getInstance().enqueue(url);
    }

    /** Writes the app icon as a JPEG and returns its path, or null when it cannot be written. */
    public static String saveLogo() {
        Context context = WifiApplication.getAppContext();
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        try {
            String path = BitmapSaver.saveBitmapAsJpeg(bitmap, "share_logo.jpg");
            PrefsUtil.putString(context, "share_absolute_loge", path);
            return path;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
