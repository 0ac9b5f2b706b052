// Stand-in for the Google Maps renderer (Google Play services can't run here): only the members
// that TrackMapsActivity and ViewLocationMapsActivity use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
