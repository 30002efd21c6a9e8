/*
 * Callback that hands over the list item whose delete action was clicked.
 */
package com.xa.heard.widget.recycleview;

/**
 * 列表项删除回调
 */
public interface RecycleItemDeleteListener {
    void onDeleteClick(Object o);
}
