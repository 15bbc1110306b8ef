/* Stand-in for Google Play services / Maps (LocationServices), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google Play services' LocationServices: the fused last location is the newest fix Android's LocationManager knows. */
public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        /** Null while not connected or while no enabled provider has a fix. */
        public Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        }
    }
}
