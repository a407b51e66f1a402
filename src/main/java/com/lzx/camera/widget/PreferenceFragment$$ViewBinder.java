/*
 * Binds the views of PreferenceFragment for ButterKnife. It finds the version text and the sub_use
 * widget in the given source, stores them in the fragment's fields and sends clicks on sub_use to
 * onViewClicked; unbind clears both fields. Binding fails if the layout lacks either id.
 */
package com.lzx.camera.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lzx.camera.R;

public class PreferenceFragment$$ViewBinder<T extends PreferenceFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_version, "field 'mTvVersion'");
        target.mTvVersion = finder.castView(view, R.id.tv_version, "field 'mTvVersion'");
        view = finder.findRequiredView(source, R.id.sub_use, "field 'mSubUse' and method 'onViewClicked'");
        target.mSubUse = finder.castView(view, R.id.sub_use, "field 'mSubUse'");
        // The debouncing listener drops a rapid second tap so the handler is not run twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTvVersion = null;
        target.mSubUse = null;
    }
}
