/*
 * Lists regions by name and shows a more arrow on each region that has subregions.
 */
package com.xa.heard.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.network.DataBean;

import java.util.List;

public class ChooseCityAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {
    public ChooseCityAdapter(int layoutResId, @Nullable List<DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {
        // Looks up this region's children by its area code on every bind; an empty result hides
        // the arrow with GONE.
        List<DataBean> list = DataBean.getDataFromDBByParentCode(item.getArea_code());
        if (!list.isEmpty()){
            helper.getView(R.id.iv_more).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_more).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_region_name, item.getArea_name());
    }
}
