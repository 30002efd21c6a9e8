/*
 * Binds a list of CollGroupList items to rows of the given layout through BaseQuickAdapter, but
 * convert sets no view, so each row shows its layout exactly as inflated.
 */
package com.xa.heard.abandoned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.utils.rxjava.response.CollGroupList;

import java.util.List;

public class CollectGroupAdapter extends BaseQuickAdapter<CollGroupList, BaseViewHolder> {
    public CollectGroupAdapter(int layoutId, List<CollGroupList> mData) {
        super(layoutId, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollGroupList item) {
    }
}
