/*
 * Runs added downloads one after another on a single background thread and posts progress and
 * results to the main thread. Each SDownloadTask reports back to this object. Each finish bumps
 * the counters and starts the next queued task. When the queue runs dry, a summary of the counts
 * since the last reSet is posted. The queue, running task and counters are guarded by this
 * object's monitor.
 */
package com.lzx.camera.medialib.download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the added files one after another on a background thread; reports on the main thread.
 */
public class SDownloadManager implements SDownloadTaskListener {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<SDownloadTask> queue = new ArrayDeque<>();
    private OnSDownloadListener listener;
    /**
     * Null means idle; only then does addTask start work itself.
     */
    private SDownloadTask running;
    /**
     * Counted since the last reSet. For example, 3 added with 2 saved gives onAllDownloadFinish(3,
     * 2, 1).
     */
    private int total, done, success;

    public void setDownloadListener(OnSDownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void reSet() {
        // The running task is left alone, so its later finish still counts toward the fresh totals
        // and advances the queue.
        queue.clear();
        total = done = success = 0;
    }

    public synchronized void addTask(String url, String localPath) {
        queue.add(new SDownloadTask(url, localPath, this));
        total++;
        // The first task added while idle starts the chain; later ones wait for onFinishDownload
        // to call next.
        if (running == null) {
            next();
        }
    }

    public synchronized void cancelAllTask() {
        // Queued tasks are dropped before the running one is cancelled, so nothing queued can
        // start after it.
        queue.clear();
        if (running != null) {
            running.cancel();
        }
    }

    private synchronized void next() {
        // poll gives null on an empty queue, which marks the manager idle again.
        running = queue.poll();
        if (running != null) {
            executor.execute(running);
        } else {
            // Values are copied before posting, because the counters may change before the main
            // thread runs the post.
            final int all = total, ok = success;
            handler.post(() -> {
                if (listener != null) listener.onAllDownloadFinish(all, ok, all - ok);
            });
        }
    }

    @Override
    public void onStartDownload() {
    }

    @Override
    public void onProgress(int taskId, int progress, long downSize, long totalSize, boolean finished) {
        final int current, all;
        synchronized (this) {
            // The 1-based number of the file in progress: during the second file, done is 1, so
            // current is 2.
            current = done + 1;
            all = total;
        }
        handler.post(() -> {
            if (listener != null) listener.onSDownload(current, all, progress);
        });
    }

    @Override
    public void onFinishDownload(final String savePath, int error) {
        synchronized (this) {
            done++;
            // A null path or any nonzero error counts as a failure, with no per-file report.
            if (savePath != null && error == 0) {
                success++;
                handler.post(() -> {
                    if (listener != null) listener.onSDownloadFinish(savePath);
                });
            }
            // Called on the executor's own thread, so the next task only queues and starts after
            // this one returns.
            next();
        }
    }

    public interface OnSDownloadListener {
        void onSDownload(int currentNum, int total, int percentage);

        void onSDownloadFinish(String localPath);

        void onAllDownloadFinish(int total, int success, int fail);
    }
}
