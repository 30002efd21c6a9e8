/*
 * Callbacks for a list item's more button and detail button.
 */
package com.xa.heard.widget.recycleview;

/**
 * 列表项“更多”与“详情”两个按钮的点击回调
 */
public interface RecycleItemMoreAndDetialListener<T> {
    void OnItemMoreClick(T t);

    void OnItemDetailClick(T t);
}
