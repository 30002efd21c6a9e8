package com.solrilix.superadapter;

/**
 * One row of SuperAdapter: its layout, its data and the holder that binds the data to the row.
 */
public class LayoutWrapper<T> {
    private final int layoutId;
    private final T data;
    private final DataHolder<T> holder;

    public LayoutWrapper(int layoutId, T data, DataHolder<T> holder) {
        this.layoutId = layoutId;
        this.data = data;
        this.holder = holder;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public T getData() {
        return data;
    }

    public DataHolder<T> getHolder() {
        return holder;
    }
}
