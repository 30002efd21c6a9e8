/*
 * Callback for the more button of a single list item.
 */
package com.xa.heard.widget.recycleview;

/**
 * 列表项“更多”按钮点击回调
 */
public interface RecycleItemMoreListener<T> {
    void OnItemMoreClick(T t);
}
