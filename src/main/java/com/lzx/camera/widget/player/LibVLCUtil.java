package com.lzx.camera.widget.player;

import android.content.Context;

import org.videolan.libvlc.LibVLC;

import java.util.ArrayList;

/**
 * One LibVLC for the app, made with the options of its first caller.
 */
public class LibVLCUtil {
    private static LibVLC libVLC;

    public static synchronized LibVLC getLibVLC(Context context, ArrayList<String> options) {
        if (libVLC == null) {
            libVLC = new LibVLC(context.getApplicationContext(), options);
        }
        return libVLC;
    }
}
