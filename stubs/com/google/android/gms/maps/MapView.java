/*
 * Stand-in for the maps library (com.google.android.gms.maps, not served here): a map that keeps
 * its camera; it fetches and draws no map tiles, lines or markers.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private boolean created;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    /** The map is handed over on the main thread once the view was created. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!created) {
            throw new IllegalStateException("onCreate() first");
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        created = false;
    }
}
