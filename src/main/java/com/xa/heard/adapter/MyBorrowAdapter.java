/*
 * Binds each borrowed-channel record into a row showing the channel name, price, start time and
 * either the days borrowed or the last played resource. The return button asks for confirmation
 * and then sends a return request; on success it resets the channel's stored timestamp, clears
 * ChannelResData and posts ReturnBorrow on the EventBus. Tapping the row opens the series detail
 * screen for the channel.
 */
package com.xa.heard.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.eventbus.ReturnBorrow;
import com.xa.heard.model.network.ChannelResData;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.MyBorrowResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBorrowAdapter extends BaseQuickAdapter<MyBorrowResponse.DataBean, BaseViewHolder> {

    public MyBorrowAdapter(int layoutResId,  List<MyBorrowResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBorrowResponse.DataBean item) {

        // The start time has its T separator turned into a space and its trailing Z dropped.
        helper
                .setText(2131365056, item.getChannel_name())
                .setText(R.id.tv_money, item.getBorrow_money() + "元")
                .setText(R.id.tv_create_time, "开始时间:" + item.getCreate_time().replace("T", " ").replace("Z", ""))
                .setText(R.id.tv_borrow_day, "已借听" + item.getBorrow_days() + "天");

        if (!item.getLast_play_res_name().isEmpty()) {

            // When a last played resource is known it replaces the days-borrowed text in the same
            // view.
            helper.setText(R.id.tv_borrow_day, "听至:" + item.getLast_play_res_name());
        }

        helper.setGone(R.id.tv_return, true); // the shared row's 归还 is this adapter's alone
        helper.getView(R.id.tv_return).setOnClickListener(view -> {

            android.app.AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("是否归还？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        returnBorrow(item);
                    })
                    .setNegativeButton("取消", null)
                    .create();
            alertDialog.show();
        });

        ImageLoadUtils.loadRoundIcon(mContext, item.getPoster(), (ImageView) helper.getView(R.id.iv_poster));

        helper.getView(R.id.cl_item).setOnClickListener(view -> {

            Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
            intent.putExtra("channelId", item.getChannel_id());
            mContext.startActivity(intent);
        });
    }

    private void returnBorrow(MyBorrowResponse.DataBean item) {

        // The callback acts only when the response reports success; completion is ignored.
        Request.request(HttpUtil.pay().borrowReturn(String.valueOf(item.getId())), "借听归还", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse t) {

                if (t.getRet()) {

                    Toast.makeText(mContext, "归还成功", Toast.LENGTH_SHORT).show();

                    // Sets the channel's stored timestampLast to "0" when a record exists, then
                    // clears ChannelResData.
                    ResBean resBeans = ResBean.getDataFromDB(item.getChannel_id());

                    if (resBeans != null) {
                        resBeans.setTimestampLast("0");
                    }

                    ChannelResData.clear();

                    // Other screens listening for ReturnBorrow can reload after the return.
                    EventBus.getDefault().post(new ReturnBorrow());
                }
            }

            @Override
            public void over(boolean e) {

            }
        });
    }
}
