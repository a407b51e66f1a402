/*
 * Stand-in for org.videolan.libvlc (libVLC, a renderer whose native code can't run on this host):
 * the instance that players are made from. It keeps its options and loads nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final List<String> options;

    public LibVLC(Context context, ArrayList<String> options) {
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    public void release() {
    }
}
