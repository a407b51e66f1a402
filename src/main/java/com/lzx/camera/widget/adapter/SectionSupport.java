package com.lzx.camera.widget.adapter;

/**
 * How a SectionAdapter heads its groups: items with the same title form one group.
 */
public interface SectionSupport<T> {
    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();

    String getTitle(T t);
}
