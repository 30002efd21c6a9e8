/*
 * Shows each time string of the list in a single text view per row.
 */
package com.xa.heard.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;

import java.util.List;

public class TimeListItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TimeListItemAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_time, item);
    }
}
