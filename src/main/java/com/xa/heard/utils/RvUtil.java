/*
 * Applies common RecyclerView setup: a vertical list, a grid, or a horizontal list, each with
 * fixed size and nested scrolling off.
 */
package com.xa.heard.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表展示工具类
 */
public class RvUtil {

    /**
     * 初始化线性列表
     * @param recyclerView
     * @param context
     */
    public static void initRvLinear(RecyclerView recyclerView, Context context) {
        // A null view is ignored silently so callers need no check of their own.
        if(recyclerView==null)return;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, an enclosing scroll container handles the scrolling instead
        // of the list.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 初始化表格列表
     * @param recyclerView
     * @param context
     */
    public static void initRvGrid(RecyclerView recyclerView, Context context, int spanCount) {
        if(recyclerView==null)return;
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }


    /**
     * 初始化水平线性列表
     * @param recyclerView
     */
    public static void initRvLinearHorizontal(RecyclerView recyclerView, Context context) {
        if(recyclerView==null)return;

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

    }
}
