/*
 * Binds today's list resources from HomeDataRes to rows that show a name and a formatted duration.
 */
package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.HomeDataRes;
import com.xa.heard.utils.TimeUtils;

import java.util.List;

public class HomeTodayListAdapter extends BaseQuickAdapter<HomeDataRes.TodayList.TodayRes, BaseViewHolder> {
    public HomeTodayListAdapter(int layoutResId, List<HomeDataRes.TodayList.TodayRes> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataRes.TodayList.TodayRes todayRes) {
        // The duration is a number object reduced with intValue before formatting, so any fraction
        // is dropped.
        baseViewHolder.setText(R.id.tv_name,todayRes.getName()).setText(R.id.tv_duration, TimeUtils.secToTime(todayRes.getDuration().intValue()));
    }
}
