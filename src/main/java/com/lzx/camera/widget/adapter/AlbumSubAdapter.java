/*
 * Section adapter for the album grid. It lays out three square cells per row and groups items
 * under headers titled with their formatted added date. Each cell loads the item's path into a
 * center-cropped image and shows its time text. The cell size is computed once, from the display
 * width, when the adapter is built.
 */
package com.lzx.camera.widget.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzx.camera.R;
import com.lzx.camera.model.AlbumItemModel;
import com.lzx.camera.utils.SJCamTools;

import java.util.List;

import m.mifan.share.glide.GlideApp;

public class AlbumSubAdapter extends SectionAdapter<AlbumItemModel> {
    private int mItemWidth;

    public AlbumSubAdapter(Context context, List<AlbumItemModel> datas) {
        // Headers inflate view_item_header and put the title into its header text view.
        super(context, datas, R.layout.view_image, new SectionSupport<AlbumItemModel>() {
            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.view_item_header;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.header;
            }

            @Override
            public String getTitle(AlbumItemModel albumItemModel) {
                return SJCamTools.formatDateForHMS(albumItemModel.getAddedDate());
            }
        });

        // Three margins are taken from the width, one per column.
        int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.album_margin) * 3;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // With a 1080 px wide display and an 8 px margin, each cell is (1080 - 24) / 3 = 352 px.
        mItemWidth = (size.x - horizontalMargin) / 3;
    }

    @Override
    protected int[] getWH() {
        // Width and height are equal, so each cell is square.
        return new int[]{mItemWidth, mItemWidth};
    }

    @Override
    public void convert(ViewHolder holder, AlbumItemModel model) {
        holder.addListener(R.id.iv_bg);

        GlideApp.with(mContext)
                .load(model.getPath())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .centerCrop()
                .into((ImageView) holder.getView(R.id.iv_bg));
        holder.setText(R.id.dateView, model.getTime());

    }
}
