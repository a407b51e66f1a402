/*
 * Connects the media list view to the camera. It fetches media lists by type, deletes files one at
 * a time on a background thread, and queues downloads in SDownloadManager, passing each of these
 * results back to the view. release() sets isRelease and nulls the view, and each camera, delete
 * and download callback checks isRelease before touching the view. The cancel flags are volatile
 * because the UI thread sets them while the delete thread and the download callbacks read them.
 */
package com.lzx.camera.medialib.medialist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.medialib.download.SDownloadManager;
import com.lzx.camera.medialib.mediadetails.MediaPreActivity;
import com.lzx.camera.model.MediaModel;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MediaPresenter implements MediaContract.Presenter, SDownloadManager.OnSDownloadListener {

    private MediaContract.View mMediaView;
    private SJCamera mCamera;
    private SDownloadManager mDownloadManager;
    /**
     * Set by release(), which also nulls mMediaView. Camera, delete and download callbacks check it
     * before touching the view.
     */
    private volatile boolean isRelease;
    private volatile boolean isCancelDelete = false;
    private volatile boolean isCancelDownload = false;
    /**
     * Files processed in the current delete run; reset at the start of each run.
     */
    private int count = 0;

    /**
     * Registers itself with the view, which is how the fragment's mPresenter gets set.
     */
    public MediaPresenter(SJCamera camera, MediaContract.View mediaView) {
        mMediaView = mediaView;
        mCamera = camera;
        mediaView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }


    @Override
    public void release() {
        isRelease = true;
        mMediaView = null;
    }

    @Override
    public void getMediaList(int mediaType) {
        // Nothing is fetched after release, or without a camera.
        if (mMediaView == null) {
            return;
        }
        if (mCamera == null) {
            return;
        }
        mMediaView.showLoading();
        SJCamera.MediaType type;
        // Maps the fragment's type constants to camera media types; an unknown value asks for all
        // media.
        if (mediaType == MediaListFragment.PHOTO_TYPE) {
            type = SJCamera.MediaType.PHOTO;
        } else if (mediaType == MediaListFragment.VIDEO_TYPE) {
            type = SJCamera.MediaType.VIDEO;
        } else if (mediaType == MediaListFragment.VIDEO_URGENT_TYPE) {
            type = SJCamera.MediaType.Emergency_Video;
        } else {
            type = SJCamera.MediaType.ALL;
        }
        mCamera.getMediaList(type, new SJCamResponseListener<List<MediaModel>>() {
            @Override
            public void onResponseSuccess(List<MediaModel> list) {
                if (isRelease) {
                    return;
                }
                // A null or empty list shows the empty view. showComplete follows either way and
                // stops the spinner.
                if (list != null && list.size() > 0) {
                    mMediaView.showMediaList(list);
                } else {
                    mMediaView.showEmpty();
                }
                mMediaView.showComplete();
            }

            @Override
            public void onResponseError() {
                if (isRelease) {
                    return;
                }
                mMediaView.showErrorTips();
                mMediaView.showComplete();
            }
        });
    }

    /**
     * Clears the cancel flag so this run's progress callbacks reach the view again, and resets the
     * manager before queuing. Only models not yet downloaded get a task, from their camera path to
     * their local path.
     */
    @Override
    public void downloadMedia(List<MediaModel> list) {
        isCancelDownload = false;
        if (mDownloadManager == null) {
            mDownloadManager = new SDownloadManager();
            mDownloadManager.setDownloadListener(this);
        }
        mDownloadManager.reSet();
        for (MediaModel model : list) {
            if (!model.isDownloaded()) {
                String urlStr = model.getPath();
                String targetPath = model.getLocalPath();
                mDownloadManager.addTask(urlStr, targetPath);
            }
        }
    }

    /**
     * Sends a completed update first, which closes the dialog and updates the view, then sets the
     * flag so later manager callbacks are dropped.
     */
    @Override
    public void cancelDownload() {
        if (mDownloadManager != null) {
            mDownloadManager.cancelAllTask();
        }
        mMediaView.showMediaDownload("", 100, "", true);
        isCancelDownload = true;
    }

    /**
     * Runs on a new thread and removes each model from the given list as it goes. For example,
     * with three models where the second fails: "1/3" is reported with complete false, the second
     * is not reported, "3/3" is reported with complete true, and then onDeleteSomeFileFailed is
     * called.
     */
    @Override
    public void deleteMedia(final List<MediaModel> list) {
        isCancelDelete = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean error = false;
                int total = list.size();
                count = 0;
                for (Iterator<MediaModel> iterator = list.iterator(); iterator.hasNext(); ) {
                    // A released presenter has no view left to report to.
                    if (isRelease) {
                        return;
                    }
                    if (isCancelDelete) {
                        // Cancel reports a null model with complete set to true, so the view
                        // closes its dialog and leaves selection mode.
                        mMediaView.showMediaDelete(null, count + "/" + total, count, true);
                        return;
                    }
                    MediaModel model = iterator.next();
                    boolean result = mCamera.deleteMediaFile(model.getPath());
                    iterator.remove();
                    count++;
                    if (isRelease) {
                        return;
                    }
                    if (result) {
                        // complete is true for the last model. A failed model is not reported, so
                        // it stays in the view's list; a failed last one still ends the run.
                        mMediaView.showMediaDelete(model, count + "/" + total, count, count == total);
                    } else {
                        error = true;
                        if (count == total) {
                            mMediaView.showMediaDelete(null, count + "/" + total, count, true);
                        }
                    }
                    // Pauses 50 ms between camera delete requests.
                    SystemClock.sleep(50);
                }
                if (error && !isRelease) {
                    mMediaView.onDeleteSomeFileFailed();
                }
            }
        }).start();
    }

    @Override
    public void cancelDelete() {
        isCancelDelete = true;
    }

    @Override
    public void openVideo(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
        }
    }

    @Override
    public void playWebVideo(Context context, String url) {
    }

    /**
     * On API 24 and above the file is shared as a FileProvider content URI with read permission
     * granted; older versions use a file URI. Any exception is swallowed.
     */
    public void playVideoForSys(String path, Context context) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.lzx.camera.fileProvider", file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setDataAndType(uri, "video/*");
            } else {
                uri = Uri.fromFile(file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "video/*");
            }

            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void gotoPre(Context context, Fragment fragment, List<MediaModel> list, int index) {
        // Request code 1 is the one MediaListFragment.onActivityResult checks for deletions made
        // in the preview.
        MediaPreActivity.open(fragment, list, index, 1);
    }

    @Override
    public void onSDownload(int currentNum, int total, int percentage) {
        if (isCancelDownload || isRelease) {
            return;
        }
        // The progress text is "current/total", which the view shows as the file name.
        mMediaView.showMediaDownload(currentNum + "/" + total, percentage, "", false);
    }

    @Override
    public void onSDownloadFinish(String localPath) {
        if (isCancelDownload || isRelease) {
            return;
        }
        // Passing the local path makes the view run a media scan on the finished file.
        mMediaView.showMediaDownload("", 100, localPath, false);
    }

    @Override
    public void onAllDownloadFinish(int total, int success, int fail) {
        if (isCancelDownload || isRelease) {
            return;
        }
        // Completion with complete set to true closes the dialog and updates the downloaded flags
        // in the view.
        mMediaView.showMediaDownload("", 100, "", true);
    }

}
