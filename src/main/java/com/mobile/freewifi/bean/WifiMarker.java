package com.mobile.freewifi.bean;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One hotspot on the map: its SSID as title and its address as snippet.
 */
public class WifiMarker implements ClusterItem {
    private final String title;
    private final String snippet;
    private final LatLng position;

    public WifiMarker(String title, String snippet, LatLng position) {
        this.title = title;
        this.snippet = snippet;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
