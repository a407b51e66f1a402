/*
 * Stand-in for the app's page analytics (an outside analytics service that is not rebuilt here):
 * it counts the pages shown and sends nothing.
 */
package com.lzx.camera.utils;

import android.content.Context;

public class UMEvent {
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
