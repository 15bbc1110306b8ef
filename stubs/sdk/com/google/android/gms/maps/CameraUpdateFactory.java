/* Stand-in for Google Play services / Maps (CameraUpdateFactory), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for the Maps SDK's CameraUpdateFactory. */
public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    /** Centres on the bounds, at the highest zoom whose 256-px world tile still holds their span. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double lat = bounds.northeast.latitude - bounds.southwest.latitude;
        double lng = bounds.northeast.longitude - bounds.southwest.longitude;
        double zoom = Math.log(Math.min(360 / Math.max(lng, 1e-6), 180 / Math.max(lat, 1e-6))) / Math.log(2);
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom))));
    }
}
