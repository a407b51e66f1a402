/*
 * Stand-in for the maps library (com.google.android.gms.maps, not served here): a map that keeps
 * its camera; it fetches and draws no map tiles, lines or markers.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
