/*
 * Lists purchased content grouped by classification. Each outer row shows the group name and hosts
 * its own nested RecyclerView of that group's channels, rendered by AlreadyBuyDetailAdapter.
 * Clicking a channel opens NewSeriseDetailActivity with that channel's id.
 */
package com.xa.heard.adapter;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.utils.rxjava.response.AlreadyBuyResponse;
import com.xa.heard.utils.rxjava.util.AntiShake;

import java.util.List;

public class AlreadyBuyAdapter extends BaseQuickAdapter<AlreadyBuyResponse.DataBean, BaseViewHolder> {

    public AlreadyBuyAdapter(int layoutResId, List<AlreadyBuyResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlreadyBuyResponse.DataBean item) {
        helper.setText(R.id.tv_type, item.getClassify_name());
        // A new layout manager and a new detail adapter are created on every bind, so a recycled
        // row drops the previous group's channels entirely.
        RecyclerView rv = helper.getView(R.id.rv_already_buy_detail);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setHasFixedSize(true);
        AlreadyBuyDetailAdapter adapter = new AlreadyBuyDetailAdapter(R.layout.adapter_already_buy_detail_item, item.getChannel_list());
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // When AntiShake's check returns true for this view id, the click is dropped and no
            // activity starts.
            if (AntiShake.instance().check(view.getId())) return;
            // The channel is looked up by the clicked position in item's channel list. This is the
            // same list given to the nested adapter, so the positions line up.
            mContext.startActivity(
                    new Intent(mContext, NewSeriseDetailActivity.class)
                            .putExtra("channelId", item.getChannel_list().get(position).getChannel_id())
            );
        });
        rv.setAdapter(adapter);
    }
}
