/*
 * Binds today's module items to rows that show each item's name and its duration as formatted by
 * TimeUtils.secToTime.
 */
package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.utils.TimeUtils;

import java.util.List;

public class HomeTodayAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    public HomeTodayAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean homeModuleBean) {
        // The duration goes straight from the module bean, while HomeTodayListAdapter first
        // converts its value with intValue.
        baseViewHolder.setText(R.id.tv_name,homeModuleBean.getName()).setText(R.id.tv_duration, TimeUtils.secToTime(homeModuleBean.getDuration()));
    }
}
