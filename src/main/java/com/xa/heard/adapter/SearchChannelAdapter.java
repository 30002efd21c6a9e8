/*
 * Binds each searched channel to a row with its poster (loaded through PictureQuality.s100), name,
 * description, episode count and purchase count.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.ResResponse;
import com.xa.heard.utils.shared.User;

import java.util.List;

public class SearchChannelAdapter extends BaseQuickAdapter<ResResponse.DataBean.ChannelBean, BaseViewHolder> {

    public SearchChannelAdapter(int layoutResId, List<ResResponse.DataBean.ChannelBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResResponse.DataBean.ChannelBean item) {
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.getPoster()),(ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, item.getChannel_name())
                .setText(2131365041, item.getChannel_desc())
                .setText(R.id.tv_desc_num, item.getRes_count() + "集")
                .setText(R.id.tv_play_count, item.getPay_num() + "人购买");

        // The purchase count is filled in for every row, but only test users see it; for everyone
        // else the label is hidden right after. Nothing here sets it back to visible, so it relies
        // on the user's test status not changing while the list is shown.
        if(!User.isTestUser()){
            helper.getView(R.id.tv_play_count).setVisibility(View.GONE);
        }
    }
}
