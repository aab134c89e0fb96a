/*
 * Stand-in for the Google Maps API (a host that can't be had here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
