/*
 * Binds each score record into a row with its description, creation time and points.
 */
package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.MyScoreResponse;

import java.util.List;

public class MyScoreAdapter extends BaseQuickAdapter<MyScoreResponse.DataBean.ListBean.ItemsBean, BaseViewHolder> {

    public MyScoreAdapter(int layoutResId, List<MyScoreResponse.DataBean.ListBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyScoreResponse.DataBean.ListBean.ItemsBean item) {
        // Points are shown with a leading plus sign, so a grade of 5 reads "+5".
        helper.setText(2131364629, item.getDescr())
                .setText(2131365031, item.getCreate_time())
                .setText(R.id.tv_score, "+" + item.getGrade());
    }
}
