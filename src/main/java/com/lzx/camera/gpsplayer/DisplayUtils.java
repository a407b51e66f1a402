/*
 * Sets an activity window's status-bar colour to the given ARGB value.
 */
package com.lzx.camera.gpsplayer;

import android.app.Activity;

public class DisplayUtils {

    public static void setStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
