/*
 * A RecyclerView adapter that inflates one layout for every row and lets subclasses fill a row in
 * convert. Each ViewHolder it makes holds a reference back to the adapter, so a click on a child
 * view the holder listens on comes back through onClick to every registered CommonClickListener,
 * in the order they were added.
 */
package com.lzx.camera.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of T in rows of one layout; convert fills a row, clicks go to the CommonClickListeners.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;
    private final List<CommonClickListener> listeners = new ArrayList<>();

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        this.layoutId = layoutId;
    }

    public void addCommonClickListener(CommonClickListener listener) {
        listeners.add(listener);
    }

    /**
     * Package-private so ViewHolder can call it; a holder whose row is being removed reports
     * NO_POSITION, and that click is dropped.
     */
    void onClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (CommonClickListener listener : listeners) {
            listener.onCommonClick(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T t);

    public interface CommonClickListener {
        void onCommonClick(int position);
    }
}
