/*
 * Stand-in for the Google Maps API (a host that can't be had here): a fragment whose view is the
 * stand-in GoogleMap, handed to the getMapAsync callback once that view exists.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback callback;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(getActivity());
        return map.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            callback.onMapReady(map);
            callback = null;
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            this.callback = callback;
        }
    }
}
