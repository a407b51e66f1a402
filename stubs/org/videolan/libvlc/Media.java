/*
 * Stand-in for org.videolan.libvlc.Media (see LibVLC): a media location; nothing reads it.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    public static class State {
        public static final int NothingSpecial = 0;
        public static final int Opening = 1;
        public static final int Buffering = 2;
        public static final int Playing = 3;
        public static final int Paused = 4;
        public static final int Stopped = 5;
        public static final int Ended = 6;
        public static final int Error = 7;
    }

    public Media(LibVLC libVLC, Uri uri) {
    }

    /**
     * The option is ignored here, unlike libVLC, which applies it to the media.
     */
    public void addOption(String option) {
    }

    public void release() {
    }
}
