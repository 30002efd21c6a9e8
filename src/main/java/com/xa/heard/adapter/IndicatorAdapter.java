/*
 * Shows indicator items in a BaseQuickAdapter list, where each item only toggles the selected
 * state of its image.
 */
package com.xa.heard.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.bean.IndicatorItem;

import java.util.List;

public class IndicatorAdapter extends BaseQuickAdapter<IndicatorItem, BaseViewHolder> {
    /**
     * Package-private, so only classes in this package create it, passing the row layout and
     * initial data.
     */
    IndicatorAdapter(@LayoutRes int layoutResId, @Nullable List<IndicatorItem> data) {
        super(layoutResId, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, IndicatorItem item) {
        // The selected flag drives the image's selected state, so the look comes from the
        // drawable's state list.
        helper.getView(R.id.iv_img).setSelected(item.select);
    }


}
