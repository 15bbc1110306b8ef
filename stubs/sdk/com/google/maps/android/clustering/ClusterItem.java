/* Stand-in for Google Play services / Maps (ClusterItem), which can't be had here: only the members the app calls, drawing no map. */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for android-maps-utils' ClusterItem. */
public interface ClusterItem {
    LatLng getPosition();
}
