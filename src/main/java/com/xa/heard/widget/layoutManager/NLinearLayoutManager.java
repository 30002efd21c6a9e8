/*
 * A linear layout manager that reports no support for predictive item animations, so RecyclerView
 * skips the pre-layout pass those animations need.
 */
package com.xa.heard.widget.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 不做预测动画的线性布局：刷新列表时不再按旧位置做增删动画（避免整表刷新时错位崩溃）
 */
public class NLinearLayoutManager extends LinearLayoutManager {
    public NLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
