/*
 * Sorts access points for display. compare casts both elements to AccessPointModel and delegates
 * to compareByAccessType, which ranks by access type first and uses signal level only to break
 * ties.
 */
package com.mobile.freewifi.util;

import android.net.wifi.WifiManager;

import com.mobile.freewifi.bean.AccessPointModel;

import java.util.Comparator;

public class AccessTypeComparator implements Comparator {
  @Override
  public int compare(Object lhs, Object rhs) {
    return compareByAccessType((AccessPointModel)lhs, (AccessPointModel)rhs);
  }

  // Orders configured, then shared, then open networks first, then by signal strength.
  public int compareByAccessType(AccessPointModel o1, AccessPointModel o2) {
    final boolean o1Configured = (o1.accessType == AccessPointModel.TYPE_CONFIGURED);
    final boolean o2Configured = (o2.accessType == AccessPointModel.TYPE_CONFIGURED);
    final boolean o1Shared = (o1.accessType == AccessPointModel.TYPE_SHARED);
    final boolean o2Shared = (o2.accessType == AccessPointModel.TYPE_SHARED);
    final boolean o1Open = (o1.accessType == AccessPointModel.TYPE_OPEN);
    final boolean o2Open = (o2.accessType == AccessPointModel.TYPE_OPEN);

    // Each pair of checks returns only when exactly one side has the type; when both or neither
    // do, control drops to the next type, so two configured networks reach the signal comparison.
    if (o1Configured && !o2Configured) {
      return -1;
    } else if (!o1Configured && o2Configured) {
      return 1;
    } else if (o1Shared && !o2Shared) {
      return -1;
    } else if (!o1Shared && o2Shared) {
      return 1;
    } else if (o1Open && !o2Open) {
      return -1;
    } else if (!o1Open && o2Open) {
      return 1;
    } else {
      // compareSignalLevel is positive when o1 is stronger, so negating it puts the stronger
      // network first: levels -50 and -70 give a negative result, and -50 sorts ahead.
      return -WifiManager.compareSignalLevel(o1.level, o2.level);
    }
  }
}
