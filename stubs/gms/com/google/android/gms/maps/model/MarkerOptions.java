/*
 * Stand-in for the Google Maps API (a host that can't be had here).
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String snippet;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
