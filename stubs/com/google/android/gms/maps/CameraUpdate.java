/*
 * Stand-in for the maps library (com.google.android.gms.maps, not served here): a map that keeps
 * its camera; it fetches and draws no map tiles, lines or markers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final Float zoom;
    final CameraPosition position;

    CameraUpdate(Float zoom, CameraPosition position) {
        this.zoom = zoom;
        this.position = position;
    }
}
