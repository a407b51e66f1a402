/*
 * Stand-in for org.videolan.libvlc.IVLCVout (see LibVLC): the video output a player draws into.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    void setVideoView(SurfaceView videoView);

    void attachViews();

    void detachViews();

    void setWindowSize(int width, int height);
}
