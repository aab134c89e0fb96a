/*
 * Stand-in for the Google Maps API and its renderer (a host that can't be had here). Its view lists
 * the camera target and zoom as text and each marker as a tappable label; a tap on the free area is
 * a tap on the map at the camera target. With my-location enabled it passes the GPS fixes of the
 * device's LocationManager on.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

/**
 * Lays the map out as a vertical list: the camera target and zoom as text, then a tappable label
 * per marker; taps and GPS fixes go to the set listeners.
 */
public class GoogleMap {
    final LinearLayout view;
    private final TextView camera;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationListener locationListener = this::onLocationChanged;
    private LatLng target = new LatLng(0, 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            if (onMapClickListener != null) {
                onMapClickListener.onMapClick(target);
            }
        });
        camera = new TextView(context);
        view.addView(camera);
        moveCamera(new CameraUpdate(target, 0));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(view.getContext());
        label.setPadding(0, 16, 0, 16);
        final Marker marker = new Marker(options, label);
        label.setOnClickListener(v -> {
            if (onMarkerClickListener != null) {
                // The result is ignored; in the Maps API, false also centers the camera and shows
                // the info window.
                onMarkerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(label);
        return marker;
    }

    public void clear() {
        view.removeViews(1, view.getChildCount() - 1);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        camera.setText(String.format(Locale.US, "%.4f, %.4f, zoom %.0f", target.latitude, target.longitude, update.zoom));
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, unlike the Maps API, which animates the camera over time.
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (enabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        } else {
            locationManager.removeUpdates(locationListener);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    private void onLocationChanged(Location location) {
        if (onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
    }
}
