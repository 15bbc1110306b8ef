package com.zalrotec.share.report;

import android.text.TextUtils;

import com.wa.base.wa.b_2;
import com.wa.base.wa.c_2;

public final class StatsReporter
{
  public final static void reportAction(String platfromName, String actionType) {
    if (TextUtils.isEmpty(platfromName) || TextUtils.isEmpty(actionType))
      return ;
    // Nothing is reported when either the platform name or the action type is empty.
    b_2 waStat = b_2.a().a("share_sdk").b("create").a("platformName", platfromName);
    waStat.a("actionType", actionType);

    c_2.a("forced", waStat, new String[0]);
  }
}
