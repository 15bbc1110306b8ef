/*
 * Bitmap helpers. One encodes a bitmap as PNG and exposes the bytes as an in-memory stream; the
 * other loads an image file downscaled to about twice the screen size. decodeSampledBitmap reads
 * only the dimensions first, then lets calculateInSampleSize pick a power-of-two reduction before
 * the real decode.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {
  public static InputStream toPngStream(Bitmap bitmap) {
    return toPngStream(bitmap, 100);
  }
  
  public static InputStream toPngStream(Bitmap bitmap, int quality) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so compress ignores the quality argument and both overloads give the same
    // bytes.
    bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
    byte[] bytes = baos.toByteArray();
    return new ByteArrayInputStream(bytes);
  }
  
  public static Bitmap decodeSampledBitmap(Context context, String imagePath) {
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imagePath, options);
      int originalWidth = options.outWidth;
      int originalHeight = options.outHeight;

      int screenWidth = ScreenUtils.getScreenWidth(context);
      int screenHeight = ScreenUtils.getScreenHeight(context);
      // Targets are twice the screen size, capped at 2048, so a 720x1280 screen gives 1440 by
      // 2048.
      int reqWidth = 2 * screenWidth <= 2048 ? 2 * screenWidth : 2048;
      int reqHeight = (2 * screenHeight - 1) <= 2048 ? 2 * screenHeight : 2048;

      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(imagePath, options);
    } catch (Exception ignored) {}
    return bitmap;
  }
 
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // With no positive target in either dimension, no scaling is done.
    if (reqWidth <= 0 && reqHeight <= 0) {
      return inSampleSize;
    }

    // The result is always a power of two. For an 8000x6000 image with a 2048x2048 target, the
    // halving loop stops at 2. The remaining 24,000,000 pixels exceed the 8,388,608 cap, so the
    // factor doubles once more to 4.
    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }

      long totalPixels = width * height / inSampleSize;

      final long totalReqPixelsCap = reqWidth * reqHeight * 2;

      while (totalPixels > totalReqPixelsCap && totalPixels / 2L > totalReqPixelsCap) {
        totalPixels /= 2L;
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }
}
