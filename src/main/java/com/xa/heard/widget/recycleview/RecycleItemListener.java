/*
 * Click callback for a list item, with or without its position.
 */
package com.xa.heard.widget.recycleview;

/**
 * 列表项点击回调
 */
public interface RecycleItemListener<T> {
    void OnItemClick(T t);

    void OnItemClick(T t, int position);
}
