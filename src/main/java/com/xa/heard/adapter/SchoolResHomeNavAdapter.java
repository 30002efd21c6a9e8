/*
 * Binds each navigation item to a row showing its name and a circular icon whose URL goes through
 * PictureQuality.s100 before loading.
 */
package com.xa.heard.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.SchoolResResponse;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.List;

public class SchoolResHomeNavAdapter extends BaseQuickAdapter<SchoolResResponse.DataBean.ModulesBean.ItemsBean, BaseViewHolder> {

    /**
     * Package-private, so only classes in this adapter package can create it.
     */
    SchoolResHomeNavAdapter(int layoutResId, List<SchoolResResponse.DataBean.ModulesBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolResResponse.DataBean.ModulesBean.ItemsBean item) {
        helper.setText(R.id.tv_nav_name, item.getName());
        //这里URL-domain统一用s100
        ImageLoadUtils.loadCircleIcon(mContext,PictureQuality.s100(item.getIcon()),(ImageView) helper.getView(R.id.tv_nav_icon));
    }
}
