/* Stand-in for Google Play services / Maps (CameraUpdate), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for the Maps SDK's CameraUpdate: the camera position it moves to. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
