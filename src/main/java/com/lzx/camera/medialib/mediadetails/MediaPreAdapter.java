/*
 * PagerAdapter that builds one page per MediaModel: an image loaded with Glide from the local file
 * once the item is downloaded, and from its camera path otherwise. Tapping the image opens
 * PhotoViewActivity with the same path. The list is held by reference, so when the owning fragment
 * removes items, getCount follows. getItemPosition makes notifyDataSetChanged rebuild every page.
 */
package com.lzx.camera.medialib.mediadetails;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzx.camera.R;
import com.lzx.camera.model.MediaModel;

import java.util.List;

import m.mifan.share.glide.GlideApp;

public class MediaPreAdapter extends PagerAdapter
{
    private Context mContext;
    private List<MediaModel> mDatas;

    public MediaPreAdapter(Context context, List<MediaModel> datas)
    {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount()
    {
        // A null list yields an empty pager rather than an exception.
        return mDatas == null ? 0 : mDatas.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        // Each page's key object is its own inflated view, as instantiateItem returns it.
        return view == object;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // Inflated without attaching, then added to the container by hand below, since the pager
        // expects instantiateItem to add the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_media_pre, container, false);
        ImageView imageView = view.findViewById(R.id.iv_bg);
        String path;
        MediaModel model = mDatas.get(position);
        if (model.isDownloaded())
        {
            path = model.getLocalPath();
        }
        else
        {
            path = model.getPath();
        }

        // DiskCacheStrategy.ALL caches both the source image and the resized result, so paging
        // back reloads from disk.
        GlideApp.with(mContext).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        container.addView(view);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putExtra("EXTRA_PATH", path);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page stale, so after a deletion the pager destroys and
        // rebuilds the pages instead of keeping views of removed items.
        return POSITION_NONE;
    }
}
