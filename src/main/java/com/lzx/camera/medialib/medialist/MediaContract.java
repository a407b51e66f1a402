/*
 * Pairs the album page's View with its Presenter. The View covers loading, error, list, empty and
 * done states, download and delete progress, and an active check. The Presenter covers subscribe,
 * unsubscribe and release, loading a list by media type, batch download or delete with cancelling,
 * playing, and opening a preview.
 */
package com.lzx.camera.medialib.medialist;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lzx.camera.model.MediaModel;

import java.util.List;

/**
 * The camera album page (View) and what drives it (Presenter).
 */
public interface MediaContract {

    interface View {
        /**
         * Links the view to the presenter that drives it.
         */
        void setPresenter(Presenter presenter);

        void showLoading();

        void showErrorTips();

        void showMediaList(List<MediaModel> list);

        void showEmpty();

        void showComplete();

        /**
         * The percentage and complete flag give progress for the file named.
         */
        void showMediaDownload(String fileName, int percentage, String filePath, boolean complete);

        void onDeleteSomeFileFailed();

        void showMediaDelete(MediaModel model, String fileName, int percentage, boolean complete);

        boolean isActive();
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void release();

        void getMediaList(int mediaType);

        void downloadMedia(List<MediaModel> list);

        void cancelDownload();

        void deleteMedia(List<MediaModel> list);

        void cancelDelete();

        void openVideo(Context context, String url);

        void playWebVideo(Context context, String url);

        /**
         * The index picks which item of the list to open first.
         */
        void gotoPre(Context context, Fragment fragment, List<MediaModel> list, int index);
    }
}
