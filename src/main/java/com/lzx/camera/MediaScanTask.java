package com.lzx.camera;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show the local media folder that its files changed (after downloads).
 */
public class MediaScanTask {
    private static final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public static void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public static void refresh() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable listener : listeners) {
                listener.run();
            }
        });
    }
}
