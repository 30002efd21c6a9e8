/*
 * Binds each module item of a school resource response into a list row with a rounded icon, name,
 * description, episode count and listener count. When the adapter is built with a non-empty
 * teacher id, every row switches to a teacher layout. In that layout the episode label and the
 * mask are hidden, and the play-count label shows the episode count next to a settings icon.
 */
package com.xa.heard.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.SchoolResResponse;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.List;

public class SchoolResHomeClassicAdapter extends BaseQuickAdapter<SchoolResResponse.DataBean.ModulesBean.ItemsBean, BaseViewHolder> {

    // 非空时按教师样式展示
    private String teacherId;

    SchoolResHomeClassicAdapter(int layoutResId, List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> data, String teacherId) {
        super(layoutResId, data);
        this.teacherId = teacherId;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolResResponse.DataBean.ModulesBean.ItemsBean item) {
        TextView tvBofangCount = helper.getView(R.id.tv_play_count);
        // The default listen icon is set on each bind and is replaced below only in teacher mode.
        tvBofangCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_listen_2, 0, 0, 0);

        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoadUtils.loadRoundIcon(mContext,item.getIcon(),ivIcon);
        // A null or empty description falls back to the placeholder text, so the row never shows a
        // blank description.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_desc, item.getDescr() == null || item.getDescr().isEmpty() ? "暂无详情" : item.getDescr())
                .setText(R.id.tv_desc_num, item.getRes_count() + "集")
                .setText(R.id.tv_play_count, item.getClick_times() + "人听过");

        // Null and empty teacher ids both mean the ordinary listener layout; the id is fixed for
        // the adapter's lifetime.
        if(teacherId!=null&&!teacherId.isEmpty()){
            helper.setGone(R.id.tv_desc_num,false)
                    .setGone(R.id.iv_mask,false)
                    .setText(R.id.tv_play_count, item.getRes_count() + "集");
            tvBofangCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_set, 0, 0, 0);
        }
    }
}
