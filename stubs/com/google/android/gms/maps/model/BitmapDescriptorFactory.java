/*
 * Stand-in for the maps library (com.google.android.gms.maps, not served here): a map that keeps
 * its type, camera, track lines and markers; it fetches and draws no map tiles.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("no bitmap");
        }
        return new BitmapDescriptor(bitmap);
    }
}
