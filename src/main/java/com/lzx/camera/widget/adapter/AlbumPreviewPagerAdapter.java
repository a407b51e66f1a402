/*
 * Pager adapter that shows one full-page album item per position. Each page inflates a PhotoView
 * that zooms only for images, shows a play icon for videos and loads the item's path with Glide.
 * Taps report the page position to an optional listener. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page and the captured positions stay in step with the list.
 */
package com.lzx.camera.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzx.camera.R;
import com.lzx.camera.model.AlbumItemModel;

import java.util.List;

import m.mifan.share.glide.GlideApp;

import uk.co.senab.photoview.PhotoView;

public class AlbumPreviewPagerAdapter extends PagerAdapter {
    private List<AlbumItemModel> mDatas;
    private OnAlbumPreviewItemClickListener mListener;

    public AlbumPreviewPagerAdapter(List<AlbumItemModel> datas, OnAlbumPreviewItemClickListener listener) {
        this.mDatas = datas;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports no pages.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlbumItemModel model = mDatas.get(position);

        View view = View.inflate(container.getContext(), R.layout.view_album_preview_item, null);
        PhotoView photoView = view.findViewById(R.id.iv_bg);
        photoView.setZoomable(model.isImage());
        View playIcon = view.findViewById(R.id.iv_play);
        container.addView(view);
        playIcon.setVisibility(model.isVideo() ? View.VISIBLE : View.GONE);
        // RESOURCE caches only the decoded result on disk, not the source data.
        GlideApp.with(container.getContext()).load(model.getPath())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate().into(photoView);
        view.setClickable(true);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is the one this page was built with.
                    mListener.onAlbumPreviewItemClick(position);
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnAlbumPreviewItemClickListener {
        void onAlbumPreviewItemClick(int position);
    }
}
