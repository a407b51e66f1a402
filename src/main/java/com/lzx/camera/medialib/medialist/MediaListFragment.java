/*
 * Shows a grid of camera media of one type (photo, video or urgent video) and passes user actions
 * to a MediaContract.Presenter, which calls back into this view with list, download and delete
 * progress. The presenter is created in onActivityCreated and registers itself through
 * setPresenter. The first fetch runs only once the fragment is both visible and has a presenter.
 * Selection mode fills mSelectedList, and that same list object is handed to the presenter for
 * bulk delete, bulk download and single-item download. The host activity hears about selection,
 * preview and download-state changes through OnFragmentInteractionListener, which several
 * callbacks call without a null check.
 */
package com.lzx.camera.medialib.medialist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzx.camera.MediaScanTask;
import com.lzx.camera.R;
import com.lzx.camera.VLCPlayerActivity;
import com.lzx.camera.core.SJCamManager;
import com.lzx.camera.core.SJCamResponse;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.gpsparser.GPSModel;
import com.lzx.camera.gpsparser.GPSParser;
import com.lzx.camera.gpsplayer.PlayVideoGoogleActivity;
import com.lzx.camera.model.MediaModel;
import com.lzx.camera.utils.Console;
import com.lzx.camera.utils.FileUtils;
import com.lzx.camera.utils.ToastUtils;
import com.lzx.camera.widget.adapter.CommonAdapter;
import com.lzx.camera.widget.player.VideoViewPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaListFragment extends Fragment implements MediaContract.View, CommonAdapter.CommonClickListener {

    /**
     * Argument key read in onCreate. The type values below are mapped by
     * MediaPresenter.getMediaList to camera media types, and any other value fetches all media.
     */
    public static final String MEDIA_TYPE = "MEDIA_TYPE";
    public static final int PHOTO_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int VIDEO_URGENT_TYPE = 2;

    private static final String TAG = "MediaListFragment";
    @Bind(R.id.rv_media)
    RecyclerView mRecyclerView;
    @Bind(R.id.srl_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.bottom_view)
    View mBottomView;


    /**
     * Makes initData fetch at most once per fragment instance; later reloads come only from the
     * swipe-refresh listener.
     */
    private boolean ALREADY_GET = false;
    private boolean IS_VISIBLE = false;
    private List<MediaModel> mDatas = new ArrayList<>();
    /**
     * Models picked in edit mode, in pick order. The single-download option in showTypeDialog also
     * appends to it, and the presenter's delete thread removes entries from this same list as it
     * goes.
     */
    private List<MediaModel> mSelectedList = new ArrayList<>();
    private ProgressDialog mDownloadDialog;
    private ProgressDialog mDeleteDialog;
    private AlertDialog.Builder mBuilder;

    private MediaAdapter mMediaAdapter;
    private MediaContract.Presenter mPresenter;
    private OnFragmentInteractionListener mListener;
    MediaPresenter mediaPresenter;

    /**
     * True when the running download came from the item dialog; on completion showMediaDownload
     * then leaves selection mode as it is.
     */
    private boolean IsClickSingleDown;
    private int mMediaType;
    private SJCamera mSjCamera;
    /**
     * 2 GiB in bytes: 1024*1024*1024 is 1073741824 and still fits in an int, then multiplying by
     * 2L widens it to the long 2147483648.
     */
    private long FileMaxSize = (1024 * 1024 * 1024 * 2L);
    /**
     * Set while the view is gone. Camera callbacks that arrive then skip their toast instead of
     * calling requireContext().
     */
    private boolean destory = false;


    public MediaListFragment() {

    }

    /**
     * The type goes into the arguments Bundle, so onCreate can read it back after the fragment is
     * recreated.
     */
    public static MediaListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(MEDIA_TYPE, type);
        MediaListFragment fragment = new MediaListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMediaType = getArguments().getInt(MEDIA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        ButterKnife.bind(this, view);
        // Cleared again because a fragment whose view was destroyed can get a new view.
        destory = false;
        Console.log("##################|" + "onCreateView");
        return view;
    }

    private void initEvent() {
        // Pull-to-refresh always refetches, with no check of ALREADY_GET.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getMediaList(mMediaType);
            }
        });
        mMediaAdapter.addCommonClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The MediaPresenter constructor calls setPresenter(this), so mPresenter is set before
        // initData runs below.
        mediaPresenter = new MediaPresenter(SJCamManager.getCamera(), this);
        mMediaAdapter = new MediaAdapter(getActivity(), mDatas);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mMediaAdapter);
        // One builder is reused for every delete confirmation; onClick sets its positive button
        // again each time before showing it.
        mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setMessage(R.string.delete_file_tips);
        mBuilder.setNegativeButton(R.string.cancel, null);
        // Covers the case where setUserVisibleHint(true) came earlier, while mPresenter was still
        // null and initData could do nothing.
        initData();
        initEvent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onActivityCreated; the visibility flag is kept so the later
        // initData call in onActivityCreated can start the fetch.
        super.setUserVisibleHint(isVisibleToUser);
        IS_VISIBLE = isVisibleToUser;
        initData();
    }

    public void initData() {
        if (IS_VISIBLE && !ALREADY_GET && mPresenter != null) {
            ALREADY_GET = true;
            mPresenter.getMediaList(mMediaType);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destory = true;
    }

    /**
     * Camera callbacks can arrive after onDestroyView, and the destory flag lets them skip the
     * toast at that point.
     */
    private void tips(int message) {
        if (!destory) {
            ToastUtils.show(requireContext(), message);
        }
    }

    //lock、unLock
    private void fileLock(String path, boolean isLock, MediaModel model, int position) {
        // On a success response the model's lock flag is flipped and its cell redrawn. A failed
        // response only redraws the cell, and an error callback only shows the failure toast.
        SJCamManager.getCamera().fileLock(path, isLock, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse sjCamResponse) {
                int message;
                if (sjCamResponse.isSuccess()) {
                    model.setLock(isLock);
                    message = R.string.text_success;
                } else {
                    message = R.string.text_failed;
                }
                if (mMediaAdapter != null) {
                    mMediaAdapter.notifyItemChanged(position);
                }
                tips(message);
                System.out.println("========fileLock:" + sjCamResponse.getSource());
            }

            @Override
            public void onResponseError() {
                System.out.println("========fileLock:" + "error");
                tips(R.string.text_failed);
            }
        });
    }

    /**
     * Options dialog for a video item: lock or unlock it, play it, download it, or cancel.
     */
    private void showTypeDialog(MediaModel model, int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.layout_play_type, null);
        builder.setView(view);
        builder.setCancelable(true);
        builder.create();
        Dialog dialog = builder.show();
        TextView playView = view.findViewById(R.id.play_video);
        TextView downloadView = view.findViewById(R.id.down_load);
        TextView cancelView = view.findViewById(R.id.play_cancel);

        //设置锁定文件
        TextView lockView = view.findViewById(R.id.lock_file);
        // The label shows the opposite of the current state, and the click sends !isLock() as the
        // new state.
        int lockStrId = model.isLock() ? R.string.text_unlock_file : R.string.text_lock_file;
        lockView.setText(lockStrId);
        lockView.setOnClickListener(v -> {
            fileLock(model.getPath(), !model.isLock(), model, position);
            dialog.dismiss();
        });

        playView.setOnClickListener(v -> {
            // A file that has not been downloaded plays from the camera path. Its size text, such
            // as "3000MB", loses the "MB" and is scaled by 1048576: 3000 gives 3145728000, which
            // is over FileMaxSize and goes to VLC, while "500MB" gives 524288000 and goes to
            // VideoViewPlayer.
            if (!model.isDownloaded()) {
                String megabytes = model.getSize().replace("MB", "");
                double value = Double.parseDouble(megabytes) * 1024 * 1024;
                long size = (long) value;
                if (size > FileMaxSize) {
                    VLCPlayerActivity.startActivity(getContext(), model.getPath(), true);
                } else {
                    VideoViewPlayer.startActivity(getContext(), model.getPath());
                }
            } else {
                // A downloaded file is checked for an embedded GPS track; if it has any points it
                // opens the map player, otherwise it opens VLC on the local file.
                GPSParser parser = new GPSParser();
                GPSModel[] gpsModels = parser.parser(model.getLocalPath());
                if (gpsModels != null && gpsModels.length != 0) {
                    PlayVideoGoogleActivity.startActivity(getContext(), model.getLocalPath(), 1);
                } else {
                    VLCPlayerActivity.startActivity(getContext(), model.getLocalPath(), false);
                }
            }
            dialog.dismiss();
        });

        downloadView.setOnClickListener(v -> {
            // Reuses the shared selection list, so any models already in it are sent to the
            // presenter as well; the presenter skips models that are already downloaded.
            mSelectedList.add(model);
            IsClickSingleDown = true;
            mPresenter.downloadMedia(mSelectedList);
            dialog.dismiss();
        });
        cancelView.setOnClickListener(v -> dialog.dismiss());
    }

    public void playVideoForSys(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the selection flags on the models, shows or hides the bottom action bar, disables
     * pull-to-refresh while selecting, and switches the adapter's edit mode.
     */
    public void canChoose(boolean choose) {
        for (MediaModel model : mSelectedList) model.setSelected(false);
        mSelectedList.clear();
        mBottomView.setVisibility(choose ? View.VISIBLE : View.GONE);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(!choose);
        }
        mMediaAdapter.setEditEnable(choose);
    }

    @OnClick({R.id.ib_delete, R.id.ib_download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_delete:
                if (mSelectedList.size() > 0) {
                    // The presenter gets mSelectedList itself, and its delete thread drains the
                    // list while deleting.
                    mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.deleteMedia(mSelectedList);
                        }
                    });
                    mBuilder.show();
                } else {
                    Toast.makeText(getContext(), R.string.please_select_the_file, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_download:
                if (mSelectedList.size() > 0) {
                    IsClickSingleDown = false;
                    // Bulk download; completion calls canChoose(false), which ends selection mode.
                    mPresenter.downloadMedia(mSelectedList);
                } else {
                    Toast.makeText(getContext(), R.string.please_select_the_file, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null if the host does not implement the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release() nulls the presenter's view reference and stops later camera, delete and
        // download callbacks from reaching this fragment.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ButterKnife.unbind(this);
        mListener = null;
    }

    @Override
    public void setPresenter(MediaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        // Posted to the view's queue so the refresh spinner is changed on the UI thread; the null
        // check covers a view unbound before the post runs.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void showErrorTips() {

    }

    @Override
    public void showMediaList(List<MediaModel> list) {
        // Skips updating views of an activity that is already finishing.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        Console.log("##################|" + "showMediaList");
        // Replaces the whole data set; the adapter holds the same mDatas list, so a single notify
        // refreshes it.
        mEmptyView.setVisibility(View.GONE);
        mDatas.clear();
        mDatas.addAll(list);
        mMediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showComplete() {
        // Besides stopping the spinner this re-enables pull-to-refresh, even if canChoose had
        // disabled it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void showMediaDownload(String fileName, int percentage, String filePath, boolean complete) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        // The dialog is built lazily once and reused across downloads; its cancel button is set
        // again on every progress call.
        if (mDownloadDialog == null) {
            mDownloadDialog = new ProgressDialog(getContext());
            mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownloadDialog.setCancelable(false);
        }
        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.cancelDownload();
                    }
                });

        // A non-empty filePath comes only from onSDownloadFinish; the finished file is sent to the
        // media scanner so other apps can list it.
        if (!TextUtils.isEmpty(filePath)) {
            MediaScannerConnection.scanFile(getContext(), new String[]{filePath}, null, null);
            MediaScanTask.refresh();
        }

        // The presenter sends progress text such as "2/5" as the file name; empty text keeps the
        // previous message.
        if (!TextUtils.isEmpty(fileName)) {
            mDownloadDialog.setMessage(getString(R.string.downloading) + fileName);
        }
        mDownloadDialog.setProgress(percentage);

        if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
        // Reports downloading on every progress call, then reports not downloading once complete
        // is set.
        mListener.onDownloadStatusChange(true);
        if (complete) {
            mListener.onDownloadStatusChange(false);
            mDownloadDialog.dismiss();
            // A bulk download ends selection mode and reports the now-empty selection with finish
            // set to true; a single download keeps the current selection state.
            if (!IsClickSingleDown) {
                canChoose(false);
                mListener.onSelectedChange(mSelectedList.size(), true);
            }

            // Marks each model whose local file now exists, which also covers files downloaded
            // before this run.
            for (MediaModel model : mDatas) {
                if (FileUtils.isFileExist(model.getLocalPath())) {
                    model.setDownloaded(true);
                }
            }
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteSomeFileFailed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Called from the presenter's delete thread, so the toast is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(requireContext(), R.string.tips_delete_some_file_failed);
                }
            });
        }
    }

    @Override
    public void showMediaDelete(MediaModel model, String fileName, int percentage, boolean complete) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        // Delete progress comes from a worker thread, so all view work is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeleteDialog == null) {
                    mDeleteDialog = new ProgressDialog(getContext());
                    mDeleteDialog.setCancelable(false);
                }

                // The model is null on cancel or when the last file failed. The list holds only
                // models, so remove(null) then takes nothing out.
                mDatas.remove(model);
                mMediaAdapter.notifyDataSetChanged();

                mDeleteDialog.setMessage(getString(R.string.deleting_files) + fileName);
                // The presenter passes the count of processed files here, not a percentage.
                mDeleteDialog.setProgress(percentage);

                if (!mDeleteDialog.isShowing()) {
                    mDeleteDialog.show();
                }

                // On completion the dialog is closed, the empty view is shown if nothing is left,
                // and selection mode ends and is reported to the host.
                if (complete) {
                    mDeleteDialog.dismiss();
                    if (mDatas.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    canChoose(false);
                    mListener.onSelectedChange(mSelectedList.size(), true);
                }
            }
        });

    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onCommonClick(int position) {
        // The adapter translates its position into an index into mDatas; the raw position is still
        // used for notifyItemChanged.
        int indexForPosition = mMediaAdapter.getIndexForPosition(position);
        MediaModel model = mDatas.get(indexForPosition);
        // In edit mode a tap toggles the model in and out of mSelectedList and reports the new
        // count with finish set to false.
        if (mMediaAdapter.isEditEnable()) {
            boolean selected = !model.isSelected();
            model.setSelected(selected);
            mMediaAdapter.notifyItemChanged(position);
            if (model.isSelected()) {
                mSelectedList.add(model);
            } else {
                mSelectedList.remove(model);
            }
            mListener.onSelectedChange(mSelectedList.size(), false);
        } else {
            // Photos open the preview screen with request code 1, which onActivityResult checks.
            // Videos open the options dialog instead. Both cases tell the host that a preview has
            // started.
            if (mMediaType == PHOTO_TYPE) {
                mPresenter.gotoPre(getContext(), MediaListFragment.this, mDatas, indexForPosition);
            } else {
                showTypeDialog(model, position);
            }
            mListener.onPreviewChange(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mListener.onPreviewChange(false);
        // Request code 1 comes from gotoPre; result code 1 carries the models deleted in the
        // preview, which are removed from mDatas by equality.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                List<MediaModel> deleted = data.getParcelableArrayListExtra("EXTRA_DELETE");
                for (MediaModel model : deleted) {
                    mDatas.remove(model);
                }
                mMediaAdapter.notifyDataSetChanged();
                if (mDatas.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * On camera disconnect, cancels a download or delete whose progress dialog is still showing.
     */
    public void disconnectFormCamera() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mPresenter.cancelDownload();
        }
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mPresenter.cancelDelete();
        }
    }

    public interface OnFragmentInteractionListener {

        /**
         * finish is true when the change ends selection mode after a completed download or delete.
         */
        void onSelectedChange(int selected, boolean finish);

        void onPreviewChange(boolean preview);

        void onDownloadStatusChange(boolean downloading);

    }

}
