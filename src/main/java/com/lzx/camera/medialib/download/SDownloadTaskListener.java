package com.lzx.camera.medialib.download;

public interface SDownloadTaskListener {
    void onStartDownload();

    void onProgress(int taskId, int progress, long downSize, long totalSize, boolean finished);

    /**
     * @param savePath the saved file, null when it failed
     * @param error 0 none, SDownloadTask.ERROR_UNKNOWN, SDownloadTask.ERROR_ENOSPC
     */
    void onFinishDownload(String savePath, int error);
}
