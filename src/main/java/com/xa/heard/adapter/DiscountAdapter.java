/*
 * Binds discounted channels: a cover, the discount, the name, the new and old prices and a
 * description, with the old price struck through.
 */
package com.xa.heard.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.DiscountResponse;

import java.util.List;

public class DiscountAdapter extends BaseQuickAdapter<DiscountResponse.DataBean, BaseViewHolder> {


    public DiscountAdapter(int layoutResId, List<DiscountResponse.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DiscountResponse.DataBean item) {

        // The cover URL goes through PictureQuality.s100 before it is loaded.
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.getUrl()),(ImageView)helper.getView(R.id.iv_item_discount));

        // The templates use "*" as the placeholder, e.g. a discount value of 8 replaces the "*" in
        // at_fold. Both prices share the yuan template.
        helper.setText(R.id.tv_discount,mContext.getString(R.string.at_fold).replace("*",""+ item.getDiscount_value()))
                .setText(R.id.tv_name,item.getChannel_name())
                .setText(R.id.tv_after_price,mContext.getString(R.string.yuan).replace("*",""+item.getNew_price()))
                .setText(R.id.tv_recent_price,mContext.getString(R.string.yuan).replace("*",""+item.getPrice()))
                .setText(R.id.tv_desc,item.getChannel_desc());

        TextView recentPrice = (TextView)helper.getView(R.id.tv_recent_price);
        // OR-ing the strike-through flag keeps the paint's other flags. Setting it again on a
        // recycled view changes nothing, and since every row sets it, no row ever needs it
        // cleared.
        recentPrice.getPaint().setFlags( recentPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
    }
}
