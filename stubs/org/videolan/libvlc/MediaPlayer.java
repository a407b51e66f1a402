/*
 * Stand-in for org.videolan.libvlc.MediaPlayer (see LibVLC): keeps its media, state and video
 * output and sends the events a real player sends (opening, playing, time, stop, end), on the main
 * thread. It decodes and draws nothing.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;

        public final int type;
        private final long timeChanged;

        Event(int type, long timeChanged) {
            this.type = type;
            this.timeChanged = timeChanged;
        }

        public int getType() {
            return type;
        }

        public long getTimeChanged() {
            return timeChanged;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private Media media;
    private EventListener listener;
    private int state = Media.State.NothingSpecial;
    private long time;
    private String aspectRatio;
    private float scale;
    private boolean videoTrackEnabled = true;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }


    public Media getMedia() {
        return media;
    }

    public int getPlayerState() {
        return state;
    }



    public void play() {
        if (media == null) {
            return;
        }
        send(Media.State.Opening, Event.Opening);
        send(Media.State.Playing, Event.Playing);
        send(Media.State.Playing, Event.TimeChanged);
    }


    public void stop() {
        if (state != Media.State.NothingSpecial && state != Media.State.Stopped) {
            send(Media.State.Stopped, Event.Stopped);
        }
    }

    public void release() {
        listener = null;
        media = null;
        state = Media.State.NothingSpecial;
    }

    public void setVideoTrackEnabled(boolean enabled) {
        videoTrackEnabled = enabled;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }


    private void send(int newState, int type) {
        state = newState;
        final Event event = new Event(type, time);
        handler.post(() -> {
            EventListener l = listener;
            if (l != null) {
                l.onEvent(event);
            }
        });
    }

    private static class Vout implements IVLCVout {
        private SurfaceView view;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView videoView) {
            view = videoView;
        }

        @Override
        public void attachViews() {
            attached = view != null;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
