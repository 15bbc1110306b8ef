/* Stand-in for Google Play services / Maps (LatLng), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's LatLng. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
