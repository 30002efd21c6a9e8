/*
 * Shows culture categories as CultureResponse.DataBean rows through BaseQuickAdapter, filling the
 * title, content, count and a rounded icon for each row. A tap on the item layout opens
 * SeriseListActivityClassify with the category's name, id and s500 poster.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.SeriseListActivityClassify;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.CultureResponse;

import java.util.List;

public class CultureNewAdapter extends BaseQuickAdapter<CultureResponse.DataBean, BaseViewHolder> {
    public CultureNewAdapter(int layoutResId, List<CultureResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CultureResponse.DataBean item) {
        // Each '*' in at_count becomes the item's count, so a count of 5 shows "5".
        helper.setText(R.id.tv_desc_title, item.getSubName())
                .setText(R.id.tv_content, item.getDescr())
                .setText(R.id.tv_count, mContext.getString(R.string.at_count).replace("*", item.getCount() + ""));
        // Uses the item's own icon URL, loaded rounded, with no placeholder argument.
        ImageLoadUtils.loadRoundIcon(mContext, item.getIcon(), (ImageView) helper.getView(R.id.iv_img));
        helper.getView(R.id.ll_item).setOnClickListener(view -> {
            // The sub name goes in as both the first and the fourth argument, with the id as a
            // string and 0L.
            Intent intent = SeriseListActivityClassify.initIntent(mContext, item.getSubName(), String.valueOf(item.getId()), item.getSubName(), 0L, PictureQuality.s500(item.getPoster()));
            mContext.startActivity(intent);
        });
    }
}
