/*
 * Fills each borrowing-history row with the channel name, the cost, the start and end times and a
 * poster, and opens the channel's detail screen on tap. Row text comes from string resources whose
 * placeholders are replaced by the item's values.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.BorrowHistoryResponse;

import java.util.List;

public class BorrowHistoryAdapter extends BaseQuickAdapter<BorrowHistoryResponse.DataBean.ItemsBean, BaseViewHolder> {
    public BorrowHistoryAdapter(int layoutResId, @Nullable List<BorrowHistoryResponse.DataBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BorrowHistoryResponse.DataBean.ItemsBean item) {

        // The layout has several price and tag views, and only tv_money1 is used here, so the
        // others are hidden on every bind.
        helper.getView(R.id.tv_bottom_tag).setVisibility(View.GONE);
        helper.getView(R.id.tv_money1).setVisibility(View.VISIBLE);
        helper.getView(R.id.tv_money).setVisibility(View.GONE);
        // In the cost template every '*' becomes the day count and every '-' the amount, so 7 days
        // and 20 fill the two slots. Each time has its 'T' separator turned into a space and its
        // trailing 'Z' dropped before it replaces '*' in its own template.
        helper.setText(R.id.item_name, item.getChannel_name())
                .setText(R.id.tv_money1, mContext.getString(R.string.borrow_at_day_at_money).
                        replace("*", "" + item.getBorrow_days())
                        .replace("-", "" + item.getBorrow_money()))
                .setText(R.id.tv_borrow_day, mContext.getString(R.string.start_time_at).replace("*", item.getCreate_time().replace("T", " ").replace("Z", "")))
                .setText(R.id.tv_end_time, mContext.getString(R.string.end_time_at).replace("*", item.getRestore_time().replace("T", " ").replace("Z","")));
        ImageLoadUtils.loadRoundIcon(mContext, item.getPoster(), (ImageView) helper.getView(R.id.icon));
        helper.getView(R.id.cl_item).setOnClickListener(v -> {
            // The detail screen receives the channel id under the extra key channelId.
            Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
            intent.putExtra("channelId", item.getChannel_id());
            mContext.startActivity(intent);
        });
    }
}
