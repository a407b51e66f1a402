/*
 * Adds header rows to CommonAdapter through a table of adapter positions built from the item
 * titles. Items must already be ordered so that equal titles sit together; a title that reappears
 * later starts a new group. The table is rebuilt on notifyDataSetChanged, and positions, view
 * types, binding and the item count all read from it.
 */
package com.lzx.camera.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A CommonAdapter whose items are grouped under a header row each time the title changes.
 */
public abstract class SectionAdapter<T> extends CommonAdapter<T> {
    private static final int TYPE_HEADER = 1;
    private final SectionSupport<T> support;
    /** Per adapter position: the item's index, or -1 - (index of the group's first item) for a header. */
    private final List<Integer> rows = new ArrayList<>();

    public SectionAdapter(Context context, List<T> datas, int layoutId, SectionSupport<T> support) {
        super(context, datas, layoutId);
        this.support = support;
        // Only onChanged is handled: range notifications such as notifyItemInserted leave the
        // table stale.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildRows();
            }
        });
        buildRows();
    }

    /**
     * Example: titles A, A, B give rows [-1, 0, 1, -3, 2], that is a header for item 0, items 0
     * and 1, a header for item 2, then item 2.
     */
    private void buildRows() {
        rows.clear();
        String last = null;
        for (int i = 0; mDatas != null && i < mDatas.size(); i++) {
            String title = support.getTitle(mDatas.get(i));
            // getTitle must not return null, since equals is called on it; last starts as null, so
            // the first item always opens a group.
            if (!title.equals(last)) {
                rows.add(-1 - i);
                last = title;
            }
            rows.add(i);
        }
    }

    /**
     * The item's size in px, width and height; null keeps the layout's.
     */
    protected int[] getWH() {
        return null;
    }

    public boolean isSectionHeader(int position) {
        return rows.get(position) < 0;
    }

    public int getIndexForPosition(int position) {
        // Returns the raw table value, so a header position gives a negative number, not an item
        // index.
        return rows.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(support.sectionHeaderLayoutId(), parent, false), this);
        }
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Subclasses size item cells by overriding getWH; headers keep their layout's size.
        int[] wh = getWH();
        if (wh != null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(wh[0], wh[1]));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int row = rows.get(position);
        if (row < 0) {
            TextView title = holder.getView(support.sectionTitleTextViewId());
            title.setText(support.getTitle(mDatas.get(-1 - row)));
        } else {
            convert(holder, mDatas.get(row));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
