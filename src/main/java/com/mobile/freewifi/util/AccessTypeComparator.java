package com.mobile.freewifi.util;

import android.net.wifi.WifiManager;

import com.mobile.freewifi.bean.AccessPointModel;

import java.util.Comparator;

public class AccessTypeComparator implements Comparator {
  @Override
  public int compare(Object lhs, Object rhs) {
    return compareByAccessType((AccessPointModel)lhs, (AccessPointModel)rhs);
  }

  // Orders by access type 2, then 3, then 1, then by signal strength.
  public int compareByAccessType(AccessPointModel o1, AccessPointModel o2) {
    final boolean o1OpenGmail = (o1.accessType == 2);
    final boolean o2OpenGmail = (o2.accessType == 2);
    final boolean o1OpenFacebook = (o1.accessType == 3);
    final boolean o2OpenFacebook = (o2.accessType == 3);
    final boolean o1Open = (o1.accessType == 1);
    final boolean o2Open = (o2.accessType == 1);

    if (o1OpenGmail && !o2OpenGmail) {
      return -1;
    } else if (!o1OpenGmail && o2OpenGmail) {
      return 1;
    } else if (o1OpenFacebook && !o2OpenFacebook) {
      return -1;
    } else if (!o1OpenFacebook && o2OpenFacebook) {
      return 1;
    } else if (o1Open && !o2Open) {
      return -1;
    } else if (!o1Open && o2Open) {
      return 1;
    } else {
      return -WifiManager.compareSignalLevel(o1.level, o2.level);
    }
  }
}
