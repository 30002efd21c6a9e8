/*
 * Binds each nav item of a home module to a row showing the item's picture as a circular icon and
 * its name; the list library calls convert once for each row it shows.
 */
package com.xa.heard.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.List;

public class HomeLevelNavAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean.ItemBean, BaseViewHolder> {

    /**
     * Package-private, so only classes in this package can create it.
     */
    HomeLevelNavAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean.ItemBean> data){
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean.ItemBean itemBean) {
        ImageLoadUtils.loadCircleIcon(this.mContext, itemBean.getPic(), (ImageView) baseViewHolder.getView(R.id.tv_nav_icon));
        baseViewHolder.setText(R.id.tv_nav_name,itemBean.getName());
    }
}
