/*
 * Draws a row of module tabs. The selected module's name is larger and marked selected, and its
 * indicator image is shown. Every other tab gets the smaller size and a hidden indicator.
 */
package com.xa.heard.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.HomeDataBean;

import java.util.List;

public class HomeLevelNavTopAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    HomeLevelNavTopAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data){
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean itemBean) {
        baseViewHolder.setText(R.id.tv_nav_name,itemBean.getName());
        TextView tv_nav_name = (TextView) baseViewHolder.getView(R.id.tv_nav_name);
        tv_nav_name.setSelected(itemBean.getSelect());
        // Selected tabs use 15sp and the others 12sp; the size is set on every bind, so a recycled
        // row never keeps the size of the tab it showed before.
        tv_nav_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemBean.getSelect()?  15 : 12);
        baseViewHolder.getView(R.id.iv_indicator).setSelected(itemBean.getSelect());
        baseViewHolder.getView(R.id.iv_indicator).setVisibility(itemBean.getSelect()? View.VISIBLE:View.GONE);
    }
}
