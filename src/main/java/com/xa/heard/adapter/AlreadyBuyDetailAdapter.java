/*
 * Renders one purchased channel inside a group row of AlreadyBuyAdapter, showing the title,
 * description and a round poster. The class is package-private, so only code in this package, such
 * as AlreadyBuyAdapter, can create it.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.AlreadyBuyResponse;
import com.xa.heard.utils.rxjava.util.Channel;

import java.util.List;

 class AlreadyBuyDetailAdapter extends BaseQuickAdapter<AlreadyBuyResponse.DataBean.ChannelBean, BaseViewHolder> {

     AlreadyBuyDetailAdapter(int layoutResId, List<AlreadyBuyResponse.DataBean.ChannelBean> data) {
        super(layoutResId, data);
    }

     @Override
    protected void convert(BaseViewHolder helper, AlreadyBuyResponse.DataBean.ChannelBean item) {
        helper
                .setText(R.id.tv_title, item.getChannel_name())
                .setText(R.id.tv_content_tip, item.getChannel_desc())
        ;
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.getPoster()), (ImageView) helper.getView(R.id.iv));
        // The sign view is shown or removed according to Channel.showVipTip for this channel. It
        // is set to GONE rather than INVISIBLE, so it takes no space when hidden.
        helper.getView(R.id.iv_heard_learn_sign).setVisibility(Channel.showVipTip(item) ? View.VISIBLE : View.GONE);
    }
}
