/* Stand-in for Google Play services / Maps (Cluster), which can't be had here: only the members the app calls, drawing no map. */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for android-maps-utils' Cluster: items grouped around the first one's position. */
public class Cluster<T extends ClusterItem> {
    private final LatLng position;
    final List<T> items = new ArrayList<>();

    Cluster(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public Collection<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
