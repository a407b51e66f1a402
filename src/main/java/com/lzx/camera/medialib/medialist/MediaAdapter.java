/*
 * Binds each MediaModel into an item_media_model grid cell. Downloaded images load from their
 * local copy, and everything else loads from the thumbnail URL, with a placeholder chosen by type.
 * The cell also shows the time, the size, and downloaded and lock marks. A check mark whose
 * selected state follows the model appears only in edit mode. setEditEnable flips that mode and
 * rebinds every visible cell.
 */
package com.lzx.camera.medialib.medialist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzx.camera.R;
import com.lzx.camera.model.MediaModel;
import com.lzx.camera.widget.adapter.CommonAdapter;
import com.lzx.camera.widget.adapter.ViewHolder;

import java.util.List;

import m.mifan.share.glide.GlideApp;

/**
 * The camera album grid: thumbnail (the local copy once downloaded), time, size, downloaded and
 * lock marks, and the check mark while choosing.
 */
public class MediaAdapter extends CommonAdapter<MediaModel> {
    private boolean editEnable;

    public MediaAdapter(Context context, List<MediaModel> datas) {
        super(context, datas, R.layout.item_media_model);
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
        // Every cell must rebind to show or hide its check mark, so a full refresh is used.
        notifyDataSetChanged();
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    /**
     * The index in the list of the row at this position (the grid has no headers).
     */
    public int getIndexForPosition(int position) {
        // Positions and list indices are the same, so callers can convert without arithmetic.
        return position;
    }

    @Override
    public void convert(ViewHolder holder, MediaModel model) {
        holder.addListener(R.id.iv_bg);
        // Any type other than video gets the photo placeholder, which is also used when loading
        // fails.
        int placeholder = model.getType() == MediaModel.TYPE_VIDEO ? R.mipmap.media_video : R.mipmap.media_photo;
        GlideApp.with(mContext)
                .load(model.isDownloaded() && model.getType() == MediaModel.TYPE_IMAGE ? model.getLocalPath() : model.getThumbUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .into((ImageView) holder.getView(R.id.iv_bg));
        holder.setText(R.id.dateView, model.getTime());
        holder.setText(R.id.tv_size, model.getSize());
        // Each mark is set both ways because cells are recycled and would otherwise keep another
        // model's marks.
        holder.getView(R.id.tv_d_mark).setVisibility(model.isDownloaded() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.viewIconFileLock).setVisibility(model.isLock() ? View.VISIBLE : View.GONE);
        View check = holder.getView(R.id.iv_check);
        check.setVisibility(editEnable ? View.VISIBLE : View.GONE);
        // The selected state is set even while the check is hidden, so entering edit mode shows
        // the right marks at once.
        check.setSelected(model.isSelected());
    }
}
