/*
 * Turns millisecond timestamps into whole-day counts and short display labels.
 */
package com.mobile.freewifi.util;

import android.text.format.DateUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppDateUtils {
  public static int daysBetween(long startDate, long endDate) {
    final long msDiff = endDate - startDate;
    // Integer division truncates toward zero, so 47 hours counts as 1 day, and an end before the
    // start gives a negative count.
    final long days = msDiff / (1000 * 60 * 60 * 24);
    return (int) days;    
  }

  public static String formatRelativeDate(long dateTimeInMillis, long curTimeInMillis) {
    String str = "";
    try {
      // Today is judged by the device clock, not by curTimeInMillis.
      if (DateUtils.isToday(dateTimeInMillis)) {
        str = new SimpleDateFormat("HH:mm").format(new Date(dateTimeInMillis));
      } else {
          int days = AppDateUtils.daysBetween(dateTimeInMillis, curTimeInMillis);
          // Only 2 to 30 days give a relative label; yesterday (usually 1 day), future times and
          // older dates fall through to the full date.
          if (days > 1 && days <= 30) {
            str = days + " days ago";
          } else {
            str = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateTimeInMillis));
          }
       }
    } catch (Exception e) {
      // On any error the empty string is returned.
      Log.e("AppDateUtils", "error: ", e);
    }  
    
    return str;
  }
}
