/*
 * Binds each SJCameraSettingItem to an item_cam_settings row, and the row's look is chosen by
 * item.type. Type -1 is a bold header with no arrow and no click. Type 1 shows the switch. Type 0
 * shows the list entry picked by getDefaultId. Types 3 and 8 show getDefaultValue. Every
 * non-header row reports taps to the listener with its current adapter position.
 */
package com.lzx.camera.core.params;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lzx.camera.R;
import com.lzx.camera.core.SJCameraSettingItem;
import com.lzx.camera.core.callback.OnCamSettingsClickListener;

import java.util.List;

/**
 * The camera settings list: a header, or a title with the current value, a switch or an arrow.
 */
public class CamSettingsAdapter extends RecyclerView.Adapter<CamSettingsAdapter.Holder> {
    private final List<SJCameraSettingItem> items;
    private final Context context;
    /**
     * Gets the tapped row's adapter position, which indexes the same items list.
     */
    private final OnCamSettingsClickListener listener;

    public CamSettingsAdapter(List<SJCameraSettingItem> items, Context context, OnCamSettingsClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_cam_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SJCameraSettingItem item = items.get(position);
        boolean header = item.type == -1;
        holder.title.setText(item.title);
        // Both typefaces are set explicitly, so a recycled header row loses its bold style when it
        // shows a normal item.
        holder.title.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
        holder.toggle.setVisibility(item.type == 1 ? View.VISIBLE : View.GONE);
        // Set even when the switch is hidden, so a recycled row never keeps another item's checked
        // state.
        holder.toggle.setChecked(item.toggle);
        int index = item.getDefaultId();
        // A negative default id falls through to an empty value instead of indexing the list. For
        // example, a type 0 item whose getDefaultId is -1 shows "", and one with id 2 shows
        // list.get(2).value.
        String value = item.type == 0 && index >= 0 ? item.list.get(index).value
                : item.type == 3 || item.type == 8 ? item.getDefaultValue() : "";
        holder.value.setText(value);
        holder.arrow.setVisibility(header || item.type == 1 || item.type == 3 ? View.GONE : View.VISIBLE);
        // The position is read at click time, so taps stay correct after rows move. Headers get a
        // null listener, which clears one left from a recycled clickable row.
        holder.itemView.setOnClickListener(header ? null : v -> listener.onCamSettingsClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is never reached with null items.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, value, arrow;
        final Switch toggle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_setting_title);
            value = view.findViewById(R.id.tv_setting_value);
            arrow = view.findViewById(R.id.tv_setting_arrow);
            toggle = view.findViewById(R.id.sw_setting);
        }
    }
}
