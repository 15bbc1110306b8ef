/* Stand-in for Google Play services / Maps (OnMapReadyCallback), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's OnMapReadyCallback. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
