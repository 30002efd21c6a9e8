/*
 * Binds each task source into a numbered row with its resource name.
 */
package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.utils.rxjava.response.OnlineTaskListResponse;

import java.util.List;

public class OnlineTaskItemAdapter extends BaseQuickAdapter<OnlineTaskListResponse.DataBean.TaskSourceListBean, BaseViewHolder> {

    OnlineTaskItemAdapter(int layoutResId, List<OnlineTaskListResponse.DataBean.TaskSourceListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineTaskListResponse.DataBean.TaskSourceListBean item) {
        // The row number is the layout position plus one, so the first row shows 1.
        helper.setText(2131364698, (helper.getLayoutPosition() + 1) + "");

        try {
            // A null resource name shows as empty text, and any exception while reading it also
            // leaves the name blank.
            helper.setText(2131364629, item.getRes_name() == null ? "" : item.getRes_name());
        } catch (Exception e) {
            helper.setText(2131364629, "");
            e.printStackTrace();
        }
    }
}
