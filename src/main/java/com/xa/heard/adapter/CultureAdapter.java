/*
 * Shows culture categories as CultureResponse.DataBean rows through BaseQuickAdapter. convert
 * fills one row's image, title, description and count, and a tap on the card opens
 * SeriseListActivityClassify for that category.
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

public class CultureAdapter extends BaseQuickAdapter<CultureResponse.DataBean, BaseViewHolder> {
    public CultureAdapter(int layoutResId, List<CultureResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CultureResponse.DataBean item) {
        // The image is the bundled img_zennetra resource for every row, not the item's poster.
        ImageLoadUtils.loadImage(mContext, R.mipmap.img_zennetra, (ImageView) helper.getView(R.id.iv_img), R.mipmap.img_zennetra);
        // at_count has each '*' replaced by the count, so a count of 8 shows "8" in its place.
        helper.setText(R.id.tv_title, item.getSubName())
                .setText(R.id.tv_descr, item.getDescr())
                .setText(R.id.tv_count, mContext.getString(R.string.at_count).replace("*", item.getCount() + ""));

        helper.getView(R.id.cv_view).setOnClickListener(view -> {
            // The sub name is passed as both the first and the fourth argument, with the id as a
            // string, 0L, and the s500 poster URL.
            Intent intent = SeriseListActivityClassify.initIntent(mContext, item.getSubName(), String.valueOf(item.getId()), item.getSubName(), 0L, PictureQuality.s500(item.getPoster()));
            mContext.startActivity(intent);
        });
    }
}
