/*
 * A linear layout manager that catches IndexOutOfBoundsException during the child layout pass and
 * prints its stack trace instead of letting it propagate.
 */
package com.xa.heard.widget.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据在布局途中被换掉时，RecyclerView 会抛 IndexOutOfBoundsException（Inconsistency detected）；
 * 这里吃掉这一次，下次布局会按新数据重排
 */
public class CLinearLayoutManager extends LinearLayoutManager {
    public CLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only this one exception type is caught, and every other error still propagates.
            e.printStackTrace();
        }
    }
}
