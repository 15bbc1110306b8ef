/*
 * Writes a bitmap as a JPEG at quality 80 into a freewifi folder on external storage and returns
 * the written file's absolute path.
 */
package com.mobile.freewifi.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
  public static String saveBitmapAsJpeg(Bitmap bitmap, String filename) throws IOException {
    String destDirectory = Environment.getExternalStorageDirectory() + "/freewifi/";
    File dir = new File(destDirectory);
    if (!dir.exists()) {
      // The mkdir result is not checked; if the folder cannot be made, opening the stream below
      // throws an IOException to the caller.
      dir.mkdir();
    }
    
    // A file with the same name is overwritten.
    File file = new File(destDirectory + filename);
    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
      bos.flush();
    } finally {
      // Runs even when compress throws, so the stream is always closed.
      bos.close();
    }
    
    return file.getAbsolutePath();
  }
}
