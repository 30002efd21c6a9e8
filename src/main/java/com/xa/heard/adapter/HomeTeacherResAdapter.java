/*
 * Binds teacher resource rows with a rounded cover, the resource name as the title, the data field
 * as the description, a listened count and a visible subscript.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.List;

public class HomeTeacherResAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {
    public HomeTeacherResAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean homeModuleBean) {
        TextView tv_listen_count = baseViewHolder.getView(R.id.tv_listen_count);
        ImageLoadUtils.loadRoundIcon(mContext,PictureQuality.s100( homeModuleBean.getPic()), (ImageView) baseViewHolder.getView(R.id.iv_topic_cover));
        baseViewHolder.setText(R.id.tv_title,homeModuleBean.getRes_name())
                .setText(R.id.tv_describe,homeModuleBean.getData());
        // The asterisk in listened_at_much is replaced by eq, so an eq of 30 shows 30 there; the
        // listen icon is then set on its left.
        tv_listen_count.setText(mContext.getString(R.string.listened_at_much).replace("*", homeModuleBean.getEq()+""));
        // The subscript is made visible on every bind and never hidden here.
        baseViewHolder.getView(R.id.tv_subscript).setVisibility(View.VISIBLE);
        tv_listen_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_listen_2,0,0,0);
    }
}
