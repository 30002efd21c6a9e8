/*
 * Reads and sets the LoadingFooter state at the end of a FooterRecyclerAdapter list. Only the
 * activity-aware setter can create the footer; the short setter and the getter work only on a
 * footer that already exists.
 */
package com.xa.heard.widget.recycleview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 读写 FooterRecyclerAdapter 底部 LoadingFooter 的状态
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态；列表不足一页（pageSize）时不显示底部。网络错误时点击底部回调 errorListener
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof FooterRecyclerAdapter)) {
            return;
        }
        FooterRecyclerAdapter footerAdapter = (FooterRecyclerAdapter) adapter;
        // A list shorter than one page has no next page, so no footer is shown. With pageSize 20
        // and 15 items, the method returns here.
        if (footerAdapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        // The unchecked cast requires that any footer already on this adapter is a LoadingFooter.
        LoadingFooter footer = (LoadingFooter) footerAdapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(instance);
            footerAdapter.addFooterView(footer);
        }
        footer.setState(state);
        // The retry listener is attached only in the error state. Any other state removes a
        // listener left over from an earlier error.
        footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
        // The footer is the adapter's last item, so this scroll brings it into view.
        recyclerView.scrollToPosition(footerAdapter.getItemCount() - 1);
    }

    /**
     * 只改已有底部的状态（没有底部时不做事）
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof FooterRecyclerAdapter) {
            View footer = ((FooterRecyclerAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                ((LoadingFooter) footer).setState(state);
            }
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof FooterRecyclerAdapter) {
            View footer = ((FooterRecyclerAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return ((LoadingFooter) footer).getState();
            }
        }
        // Normal is also returned when there is no footer adapter or no LoadingFooter.
        return LoadingFooter.State.Normal;
    }
}
