/*
 * Stand-in for the Google Maps API (a host that can't be had here): a marker drawn by the stand-in
 * GoogleMap as a label with its title; its alpha is the label's.
 */
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.TextView;

public class Marker {
    private final MarkerOptions options;
    private final View label;

    public Marker(MarkerOptions options, TextView label) {
        this.options = options;
        this.label = label;
        label.setText(options.title);
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setAlpha(float alpha) {
        label.setAlpha(alpha);
    }
}
