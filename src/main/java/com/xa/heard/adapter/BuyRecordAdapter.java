/*
 * Shows each purchase record's name, time and price, with the price put into the yuan template in
 * place of '*'.
 */
package com.xa.heard.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.BuyRecordResponse;

import java.util.List;

public class BuyRecordAdapter extends BaseQuickAdapter<BuyRecordResponse.DataBean, BaseViewHolder> {
    public BuyRecordAdapter(int layoutResId, @Nullable List<BuyRecordResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuyRecordResponse.DataBean item) {
        // The version text is set to an empty string on every bind, so a recycled row never keeps
        // earlier text.
        helper.setText(R.id.item_name, item.getName())
                .setText(R.id.tv_date, item.getTime())
                .setText(R.id.tv_pirce, mContext.getString(R.string.yuan).replace("*", "" + item.getPrice()))
                .setText(R.id.tv_version, "");
    }
}
