/*
 * Lists the image and video files of the local media folder in a three-column grid, newest first,
 * and opens the preview pager on a tap. Every reload rebuilds the shared items list in place; the
 * adapter was built on that same list, so it only needs notifying. Reloads run when the view is
 * made, when the fragment is shown again, and when MediaScanTask calls the registered runnable,
 * which is removed when the view is destroyed.
 */
package com.lzx.camera.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzx.camera.MediaScanTask;
import com.lzx.camera.R;
import com.lzx.camera.model.AlbumItemModel;
import com.lzx.camera.utils.FileUtils;
import com.lzx.camera.widget.adapter.AlbumSubAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local album tab: what was downloaded from the cameras, newest first, under a header per day;
 * a tap opens the preview pager.
 */
public class LocalAlbumFragment extends Fragment {
    private final List<AlbumItemModel> items = new ArrayList<>();
    /**
     * Kept in a field so that the same Runnable instance registered with MediaScanTask can later
     * be removed.
     */
    private final Runnable refresh = this::load;
    private AlbumSubAdapter adapter;
    private View empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_local_album, container, false);
        empty = view.findViewById(R.id.tv_local_empty);
        RecyclerView list = view.findViewById(R.id.rv_local_album);
        adapter = new AlbumSubAdapter(requireContext(), items);
        GridLayoutManager layout = new GridLayoutManager(requireContext(), 3);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take all 3 columns, so each group starts on a new line; items take
                // one cell.
                return adapter.isSectionHeader(position) ? 3 : 1;
            }
        });
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        adapter.addCommonClickListener(position ->
                LocalPreviewActivity.open(requireContext(), items, adapter.getIndexForPosition(position)));
        MediaScanTask.addListener(refresh);
        load();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not recreate its view, so the list is reloaded here to
        // pick up files that arrived meanwhile.
        if (!hidden) {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MediaScanTask.removeListener(refresh);
    }

    private void load() {
        items.clear();
        // listFiles() gives null when the folder cannot be read, which leaves the list empty.
        File[] files = new File(FileUtils.getMediaPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                AlbumItemModel item = new AlbumItemModel(file);
                if (file.isFile() && (item.isImage() || item.isVideo())) {
                    items.add(item);
                }
            }
        }
        // Descending by added date: b is compared with a, so the larger date comes first.
        Collections.sort(items, (a, b) -> Long.compare(b.getAddedDate(), a.getAddedDate()));
        adapter.notifyDataSetChanged();
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
