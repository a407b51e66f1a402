/*
 * Stand-in for the maps library (com.google.android.gms.maps, not served here): a map that keeps
 * its type, camera, track lines and markers; it fetches and draws no map tiles.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
