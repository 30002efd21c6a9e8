/*
 * Binds a family member's borrowed channels: name, description, cover and a line naming the item
 * last played and how far study has gone. Tapping a row opens the channel's detail screen. The
 * progress suffix is built from the schedule string before the views are filled.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.MyBorrowResponse;

import java.util.List;

public class FamilyBorrowAdapter extends BaseQuickAdapter<MyBorrowResponse.DataBean, BaseViewHolder> {


    public FamilyBorrowAdapter(int layoutResId, List<MyBorrowResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBorrowResponse.DataBean item) {
        // The schedule decides the suffix. Empty gives none. "100%", or text containing the
        // completed string, gives " | " plus completed. Anything else gives " | " plus learned and
        // the raw value, e.g. "45%".
        String schedule = item.getSchedule();


        String str_cpl = "";
        if (schedule.isEmpty()) {

        } else if (TextUtils.equals("100%", schedule) || schedule.contains(mContext.getString(R.string.completed))) {
            str_cpl = " | " + mContext.getString(R.string.completed);
        } else {
            str_cpl = " | " + mContext.getString(R.string.learned) + schedule;
        }

        // The price and borrow-state views are hidden on every row of this list.
        helper.getView(R.id.tv_money).setVisibility(View.GONE);
        helper.getView(R.id.tv_borrow_state).setVisibility(View.GONE);

        helper.setText(R.id.tv_name,item.getChannel_name())
                .setText(R.id.tv_borrow_day,item.getDescr());

        // With a last-played name, the "*" in listen_to_at_time becomes that name plus the suffix,
        // in grey. With none, a fixed prompt is shown in blue and the suffix is not used.
        if(!item.getLast_play_res_name().isEmpty()) {
            helper.setText(R.id.tv_listen_time, mContext.getString(R.string.listen_to_at_time).replace("*", item.getLast_play_res_name() + str_cpl));
            helper.setTextColor(R.id.tv_listen_time, Color.parseColor("#999999"));
        } else {
            helper.setText(R.id.tv_listen_time, R.string.push_message_not_read_other_title);
            helper.setTextColor(R.id.tv_listen_time, Color.parseColor("#00a2e9"));
        }

        ImageLoadUtils.loadRoundIcon(mContext,item.getPoster(),(ImageView)helper.getView(R.id.iv_item_discount));

        helper.getView(R.id.cl_item).setOnClickListener(view->{
            Intent intent=new Intent(mContext, NewSeriseDetailActivity.class);
            // The tapped channel's id goes to the detail screen under the "channelId" extra.
            intent.putExtra("channelId",item.getChannel_id());
            mContext.startActivity(intent);
        });

    }


}
