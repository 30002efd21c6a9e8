/*
 * Wraps another adapter and adds an optional footer as one extra last row. Positions before the
 * footer go straight to the inner adapter for view types, holders and binding. The footer gets its
 * own view type and a holder around the stored view. An observer registered in the constructor
 * copies the inner adapter's change events onto this adapter, so the footer's position moves along
 * with inner inserts and removals.
 */
package com.xa.heard.widget.recycleview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给任意列表适配器加一个底部 View（加载更多的 LoadingFooter），内部适配器的刷新会转发过来
 */
public class FooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any view type equal to this value gets a footer holder from onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private View mFooterView;

    /**
     * Inner positions equal outer positions because the footer comes last, so range events pass
     * through unchanged.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A moved range is sent as a full refresh, because notifyItemMoved moves only one item
            // at a time.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public FooterRecyclerAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter) {
        mInnerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        // Registered once here, so inner changes reach the RecyclerView only through this
        // wrapper's notify calls.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void addFooterView(View footer) {
        // Replacing an existing footer rebinds the last row, and adding the first footer inserts a
        // row; with 10 inner items the insert is at position 10.
        boolean had = mFooterView != null;
        mFooterView = footer;
        if (had) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooterView() {
        if (mFooterView != null) {
            // The position is taken before the field is cleared, because getItemCount drops by one
            // once the footer is null.
            int position = getItemCount() - 1;
            mFooterView = null;
            notifyItemRemoved(position);
        }
    }

    private boolean isFooter(int position) {
        return mFooterView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Every footer holder wraps the same stored view, and that view can have only one
            // parent at a time.
            return new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows have nothing to bind, so the view shows as it was set.
        if (!isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Adding a footer makes the count the inner count plus one.
        return mInnerAdapter.getItemCount() + (mFooterView == null ? 0 : 1);
    }
}
