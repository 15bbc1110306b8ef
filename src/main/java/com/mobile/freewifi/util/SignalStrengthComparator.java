/*
 * Sorts access points by signal level alone, strongest first. Both elements are cast to
 * AccessPointModel, so any other element type throws ClassCastException.
 */
package com.mobile.freewifi.util;

import android.net.wifi.WifiManager;

import com.mobile.freewifi.bean.AccessPointModel;

import java.util.Comparator;

public class SignalStrengthComparator implements Comparator {
  @Override
  public int compare(Object lhs, Object rhs) {
    return compareBySignal((AccessPointModel)lhs, (AccessPointModel)rhs);
  }

  public int compareBySignal(AccessPointModel o1, AccessPointModel o2) {
    return -WifiManager.compareSignalLevel(o1.level, o2.level);
  }
}
