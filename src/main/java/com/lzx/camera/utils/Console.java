/*
 * Writes debug-level log messages, all under the fixed tag Console.
 */
package com.lzx.camera.utils;

import android.util.Log;

public class Console {
    public static void log(String msg) {
        Log.d("Console", msg);
    }
}
