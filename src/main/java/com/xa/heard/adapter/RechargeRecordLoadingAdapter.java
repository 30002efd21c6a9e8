/*
 * Binds Record items to recharge rows through BaseQuickAdapter, filling the type, time and result
 * texts in convert. A positive day count is shown as days, so 30 becomes 30天. A count of zero or
 * less shows the money value followed by 元 instead.
 */
package com.xa.heard.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.bean.mqttbean.Record;

import java.util.List;

public class RechargeRecordLoadingAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {

    public RechargeRecordLoadingAdapter(int layoutResId, List<Record> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Record item) {
        helper.setText(R.id.tv_recharge_type, item.getName());
        helper.setText(R.id.tv_recharge_time, item.getCreate_time());
        if (item.getDays() > 0) {
            helper.setText(R.id.tv_recharge_result, item.getDays() + "天");
        }else {
            helper.setText(R.id.tv_recharge_result, item.getMoney().toString() + "元");
        }
    }

}
