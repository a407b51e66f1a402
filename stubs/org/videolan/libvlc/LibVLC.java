/*
 * Stand-in for org.videolan.libvlc (libVLC, a renderer whose native code can't run on this host):
 * the instance that players are made from. It loads nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void release() {
    }
}
