/*
 * Turns each inflated child into a tab: a click marks that child selected and the others not, then
 * reports it to the listener.
 */
package com.lzx.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs (its children); one is selected, and a click selects it.
 */
public class SimpleTabLinearLayout extends LinearLayout {
    private TabSelectListener listener;

    public SimpleTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so only children declared in the layout get click handlers;
        // views added later do not.
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> setSelectTabForIndex(index));
        }
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectTabForIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        // An index outside the children clears every tab's selection without calling the listener,
        // e.g. -1 deselects all.
        if (listener != null && index >= 0 && index < getChildCount()) {
            listener.onTabSelect(getChildAt(index));
        }
    }

    public interface TabSelectListener {
        void onTabSelect(View view);
    }
}
