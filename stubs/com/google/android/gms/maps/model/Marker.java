/*
 * Stand-in for the maps library (com.google.android.gms.maps, not served here): a map that keeps
 * its type, camera, track lines and markers; it fetches and draws no map tiles.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final float rotation;

    public Marker(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position");
        }
        position = options.position;
        rotation = options.rotation;
    }
}
