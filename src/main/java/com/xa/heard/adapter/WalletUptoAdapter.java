/*
 * Shows the recharge card options with name and price, and highlights the item marked selected. A
 * tap posts a ChooseAnotherMoney event with the row's position, and the adapter does not change
 * the selection itself. A partial bind with the "update_item_select" payload refreshes only the
 * highlight.
 */
package com.xa.heard.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.ChooseAnotherMoney;
import com.xa.heard.utils.rxjava.response.WalletUptoResponse;
import com.xa.heard.utils.rxjava.util.AntiShake;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WalletUptoAdapter extends BaseQuickAdapter<WalletUptoResponse.DataBean, BaseViewHolder> {

    public WalletUptoAdapter(int layoutResId, @Nullable List<WalletUptoResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final WalletUptoResponse.DataBean item) {

        // Both branches are needed because recycled rows keep their last selected state.
        if (item.isSelected()) {
            helper.getView(R.id.ll_upto_money).setSelected(true);
        }else{
            helper.getView(R.id.ll_upto_money).setSelected(false);
        }
        helper.getView(R.id.ll_upto_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When AntiShake's check for this view id returns true, the tap is dropped and no
                // event is posted.
                if (AntiShake.instance().check(v.getId())){
                    return;
                }else {
                    ChooseAnotherMoney choose = new ChooseAnotherMoney();
                    // The position is read at click time from the holder, so it reflects where the
                    // row is now.
                    choose.position = helper.getPosition();
                    EventBus.getDefault().post(choose);
                }

            }
        });
        helper.setText(R.id.tv_tingbi,item.getCard_name())
                .setText(R.id.tv_money,mContext.getString(R.string.yuan).replace("*",""+item.getPrice()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {

        // A payload of "update_item_select" updates only the highlight from the data, skipping the
        // full convert with its text and listener setup; any other payload gets the full bind.
        if (payloads.contains("update_item_select")) {
            holder.getView(R.id.ll_upto_money).setSelected(getData().get(position).isSelected());
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
