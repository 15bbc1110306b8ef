/* Stand-in for Google Play services / Maps (CameraPosition), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's CameraPosition. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
