/* Stand-in for Google Play services / Maps (UiSettings), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's UiSettings: the switches are kept, nothing is drawn. */
public final class UiSettings {
    boolean zoomControls, compass, myLocationButton, gestures;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }
}
