/*
 * Renders each task source of a history task as a numbered row with title and progress text. Rows
 * whose schedule contains "100%" use the nine color for all three texts; other rows use three for
 * index and title and six for progress. A last-listened marker appears when the row's resource id
 * matches a non-empty lastPlayResId and the list has more than one item. The package-private
 * constructor means only classes in this package can create it.
 */
package com.xa.heard.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.HistoryTaskListResponse;

import java.util.List;

/**
 * item适配器
 */
public class HistoryTaskItemAdapter extends BaseQuickAdapter<HistoryTaskListResponse.DataBean.ItemBean.TaskSourceListBean, BaseViewHolder> {

    /**
     * Checked with isEmpty before equals, so it must be non-null.
     */
    private String lastPlayResId;

    HistoryTaskItemAdapter(int layoutResId, List<HistoryTaskListResponse.DataBean.ItemBean.TaskSourceListBean> data, String lastPlayResId) {
        super(layoutResId, data);
        this.lastPlayResId = lastPlayResId;
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryTaskListResponse.DataBean.ItemBean.TaskSourceListBean item) {
        // A null schedule is written back to the item as "" so the isEmpty and contains calls
        // below cannot throw.
        if (item.getSchedule() == null)
            item.setSchedule("");
        String played = "";
        if (!item.getSchedule().isEmpty())
            played = "  " + mContext.getString(R.string.tv_played) + item.getSchedule().replace("100%", mContext.getString(R.string.tv_over));
        if (item.getSchedule().contains("100%")) {
            helper.setTextColor(R.id.tv_res_title, mContext.getResources().getColor(R.color.nine))
                    .setTextColor(R.id.tv_res_index_num, mContext.getResources().getColor(R.color.nine))
                    .setTextColor(R.id.tv_res_progress, mContext.getResources().getColor(R.color.nine));
        } else {
            helper.setTextColor(R.id.tv_res_title, mContext.getResources().getColor(R.color.three))
                    .setTextColor(R.id.tv_res_index_num, mContext.getResources().getColor(R.color.three))
                    .setTextColor(R.id.tv_res_progress, mContext.getResources().getColor(R.color.six));
        }
        // Index is the layout position plus one, so the third row shows "3".
        helper.setText(R.id.tv_res_index_num, "" + (helper.getLayoutPosition() + 1))
                .setText(R.id.tv_res_title, item.getRes_name()).setText(R.id.tv_res_progress, played);
        // A single-item list never shows the marker, even when the ids match.
        if (!lastPlayResId.isEmpty() && lastPlayResId.equals(item.getRes_id()) && getItemCount() > 1) {
            helper.getView(R.id.tv_last_listen).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_last_listen).setVisibility(View.GONE);
        }

    }
}
