/*
 * Feeds CollGroupList items to BaseQuickAdapter rows built from the layout id passed to the
 * constructor; the base class does the inflation and counting.
 */
package com.xa.heard.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.utils.rxjava.response.CollGroupList;

import java.util.List;

public class CollectGroupAdapter extends BaseQuickAdapter<CollGroupList, BaseViewHolder> {
    public CollectGroupAdapter(int layoutResId, @Nullable List<CollGroupList> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollGroupList item) {

    }
}
