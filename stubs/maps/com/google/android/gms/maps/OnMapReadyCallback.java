/* Stand-in for the Google Maps SDK's OnMapReadyCallback (stubs/maps): see SupportMapFragment. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
