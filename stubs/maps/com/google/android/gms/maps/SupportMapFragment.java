/*
 * Stand-in for the Google Maps SDK's SupportMapFragment (stubs/maps). The real map is drawn and
 * delivered only through the Google Play services app on a phone, which is not to be had here, so
 * this fragment shows a plain view and hands a GoogleMap stand-in to onMapReady, as the real one
 * does once its map is ready: later, on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posted even if this fragment never creates its view, while the SDK calls back only once
        // its map has been initialised.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
