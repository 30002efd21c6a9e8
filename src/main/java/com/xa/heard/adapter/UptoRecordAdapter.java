/*
 * Lists recharge records, showing each record's time and its price formatted through the currency
 * template string.
 */
package com.xa.heard.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.UptoRecordResponse;

import java.util.List;

public class UptoRecordAdapter extends BaseQuickAdapter<UptoRecordResponse.DataBean, BaseViewHolder> {

    public UptoRecordAdapter(int layoutResId, @Nullable List<UptoRecordResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UptoRecordResponse.DataBean item) {

        // The "*" in the currency template is replaced by the price, so a price of 30 yields the
        // template with "30" in place of the marker.
        helper.setText(R.id.tv_date,item.getTime())
                .setText(R.id.tv_upto_money,mContext.getString(R.string.yuan).replace("*",""+item.getPrice()));
    }
}
