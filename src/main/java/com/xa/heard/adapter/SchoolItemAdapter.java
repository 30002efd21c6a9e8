/*
 * Lists organisations by name, binding a null name as an empty string.
 */
package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.utils.rxjava.response.AllSchoolResponse;

import java.util.List;

public class SchoolItemAdapter extends BaseQuickAdapter<AllSchoolResponse.DataBean, BaseViewHolder> {

    public SchoolItemAdapter(int layoutResId, List<AllSchoolResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllSchoolResponse.DataBean item) {
        helper.setText(2131364831, item.getOrg_name() == null ? "" : item.getOrg_name());
    }

}
