/*
 * Stand-in for the Google Maps API (a host that can't be had here): the stand-in map draws neither
 * a my-location button nor a compass, so these settings have nothing to switch.
 */
package com.google.android.gms.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
