/*
 * Stand-in for org.videolan.libvlc.MediaPlayer (see LibVLC): keeps its media, state and video
 * output and sends the events a real player sends (opening, playing, time each second, pause,
 * stop, end), on the main thread. It decodes and draws nothing: every media plays a virtual
 * timeline of LENGTH ms.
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

    static final long LENGTH = 60_000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != Media.State.Playing) {
                return;
            }
            time = Math.min(LENGTH, time + 1000);
            if (time < LENGTH) {
                send(Media.State.Playing, Event.TimeChanged);
                handler.postDelayed(this, 1000);
            } else {
                send(Media.State.Ended, Event.EndReached);
            }
        }
    };
    private final Vout vout = new Vout();
    private Media media;
    private EventListener listener;
    private int state = Media.State.NothingSpecial;
    private long time;
    private String aspectRatio;
    private float scale;

    /**
     * The LibVLC instance is ignored in this stub, while libVLC creates its native player from it.
     */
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
        if (state != Media.State.Paused) {
            time = 0;
            send(Media.State.Opening, Event.Opening);
        }
        send(Media.State.Playing, Event.Playing);
        send(Media.State.Playing, Event.TimeChanged);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        if (state == Media.State.Playing) {
            handler.removeCallbacks(tick);
            send(Media.State.Paused, Event.Paused);
        }
    }

    public boolean isPlaying() {
        return state == Media.State.Playing;
    }

    /**
     * Any media has the fixed LENGTH of 60,000 ms here, while libVLC returns the media's own
     * duration.
     */
    public long getLength() {
        return media == null ? -1 : LENGTH;
    }

    /**
     * Nothing is sought in this stub: only the virtual clock moves, clamped to 0..LENGTH, while
     * libVLC seeks within the media.
     */
    public void setTime(long time) {
        this.time = Math.max(0, Math.min(LENGTH, time));
        send(state, Event.TimeChanged);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        if (state != Media.State.NothingSpecial && state != Media.State.Stopped) {
            send(Media.State.Stopped, Event.Stopped);
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        listener = null;
        media = null;
        state = Media.State.NothingSpecial;
    }

    /**
     * The flag is ignored in this stub, while libVLC turns the video track on or off.
     */
    public void setVideoTrackEnabled(boolean enabled) {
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
        private final java.util.List<Callback> callbacks = new java.util.ArrayList<>();
        private SurfaceView view;
        private boolean attached;

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void setVideoView(SurfaceView videoView) {
            view = videoView;
        }

        @Override
        public void attachViews() {
            attached = view != null;
            for (Callback callback : new java.util.ArrayList<>(callbacks)) callback.onSurfacesCreated(this);
        }

        @Override
        public void detachViews() {
            if (attached) {
                for (Callback callback : new java.util.ArrayList<>(callbacks)) callback.onSurfacesDestroyed(this);
            }
            attached = false;
        }

        /**
         * The size is ignored in this stub, while libVLC passes it to its video output to fit the
         * picture.
         */
        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
