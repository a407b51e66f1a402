/*
 * Stand-in for the app's page analytics (an outside analytics service that is not rebuilt here):
 * it sends nothing.
 */
package com.lzx.camera.utils;

import android.content.Context;

public class UMEvent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
