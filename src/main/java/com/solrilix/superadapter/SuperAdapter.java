/*
 * A RecyclerView adapter whose rows each carry their own layout id, data value and binder. The
 * constructor numbers the given layout ids by array index, and those indices serve as view types.
 * getItemViewType looks up a row's layout id to find its index, and onCreateViewHolder turns the
 * index back into a layout to inflate. onBindViewHolder hands the row's data to that row's own
 * binder. setData swaps the whole list and redraws every row.
 */
package com.solrilix.superadapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecycleAdapter
 *
 */

public class SuperAdapter extends RecyclerView.Adapter<SuperViewHolder> {
    private List<LayoutWrapper> data = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private Map<Integer, Integer> layoutMap = new HashMap<>();

    /**
     * If a layout id appears twice in layoutIds it gets two view types, and getViewType returns
     * whichever one the map iteration meets first.
     */
    public SuperAdapter(Context context, int[] layoutIds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < layoutIds.length; i++) {
            layoutMap.put(i, layoutIds[i]);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(inflater.inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        LayoutWrapper wrapper = data.get(position);
        wrapper.getHolder().bind(context, holder, wrapper.getData(), position);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Scans the layout map for the row's layout id. With layoutIds {A, B}, a row using B gets type
     * 1 and then inflates B. A layout id missing from the constructor's array falls back to type
     * 0, which inflates the first layout.
     */
    public int getViewType(int position) {
        LayoutWrapper data = this.data.get(position);
        int value = data.getLayoutId();
        for (Map.Entry<Integer, Integer> item : layoutMap.entrySet()) {
            Integer viewType = item.getKey();
            Integer layoutId = item.getValue();
            if (layoutId == value) {
                return viewType;
            }
        }
        return 0;
    }

    public List<LayoutWrapper> getData() {
        return data;
    }

    public int getLayoutId(int viewType) {
        return layoutMap.get(viewType);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show on
     * the next refresh.
     */
    public void setData(List<LayoutWrapper> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
