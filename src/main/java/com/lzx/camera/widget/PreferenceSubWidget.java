/*
 * Builds a settings row in code: on the left a black title read from the title attribute, on the
 * right a grey description that setDesc changes.
 */
package com.lzx.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.camera.R;

/**
 * A settings row: its title (attribute title) and, on the right, a description.
 */
public class PreferenceSubWidget extends LinearLayout {
    private final TextView desc;

    public PreferenceSubWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceSubWidget);
        title.setText(a.getString(R.styleable.PreferenceSubWidget_title));
        // The TypedArray must be recycled once the title is read.
        a.recycle();
        title.setTextColor(Color.BLACK);
        // Zero width with weight 1 lets the title fill the free space, pushing the description to
        // the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        desc = new TextView(context);
        desc.setTextColor(0xFF757575);
        addView(desc);
    }

    public void setDesc(String text) {
        desc.setText(text);
    }
}
