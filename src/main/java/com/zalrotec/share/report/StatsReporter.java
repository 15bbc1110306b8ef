/*
 * Sends one stats event per started action, tagged with category "share_sdk", action "create", the
 * platform name and the action type. Calls with an empty name or type report nothing.
 */
package com.zalrotec.share.report;

import android.text.TextUtils;

import com.wa.base.wa.WaEventBuilder;
import com.wa.base.wa.WaReporter;

public final class StatsReporter
{
  public final static void reportAction(String platfromName, String actionType) {
    if (TextUtils.isEmpty(platfromName) || TextUtils.isEmpty(actionType))
      return ;
    WaEventBuilder waStat = WaEventBuilder.create().category("share_sdk").action("create").put("platformName", platfromName);
    waStat.put("actionType", actionType);

    WaReporter.report("forced", waStat, new String[0]);
  }
}
