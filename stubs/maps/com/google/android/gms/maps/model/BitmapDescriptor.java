/* Stand-in for the Google Maps SDK's BitmapDescriptor (stubs/maps): the drawable a marker shows. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
