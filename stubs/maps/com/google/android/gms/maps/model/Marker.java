/*
 * Stand-in for the Google Maps SDK's Marker (stubs/maps); nothing is drawn. Its state stays in
 * public fields, so that a test can read what the map would show.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    public final LatLng position;
    public final String title;
    public final float alpha;
    public BitmapDescriptor icon;
    public boolean visible = true;
    public boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.alpha = options.alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Set even with a null title, though the SDK shows no default info window for a marker without
     * a title.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.markers.remove(this);
    }
}
