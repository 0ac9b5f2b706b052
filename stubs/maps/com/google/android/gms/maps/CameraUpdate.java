// Stand-in for the Google Maps renderer (Google Play services can't run here): only the members
// that TrackMapsActivity and ViewLocationMapsActivity use.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: either a new target that keeps the rest of the camera, or a whole position.
 */
public final class CameraUpdate {
    final LatLng target;
    final CameraPosition position;

    CameraUpdate(LatLng target, CameraPosition position) {
        this.target = target;
        this.position = position;
    }
}
