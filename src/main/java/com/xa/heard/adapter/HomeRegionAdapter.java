/*
 * Binds a region module card in the same order as the master card: buy tip, name and set count, a
 * price label, cover, subscript and new badge, then the borrow and vipFree overrides. Unlike the
 * master card, the price pass runs for every user and formats through the yuan string. Only an
 * explicit vipFree pay mode triggers the VIP rule.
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
import com.xa.heard.utils.rxjava.util.Channel;
import com.xa.heard.utils.shared.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HomeRegionAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    public HomeRegionAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean itemBean) {
        TextView tv_listen_count = baseViewHolder.getView(R.id.tv_listen_count);
        Channel.showHomeBuyTip(tv_listen_count, itemBean);
        Channel.homeBuyTipIcon(tv_listen_count, R.mipmap.icon_listen_2, R.mipmap.icon_buy_home,itemBean);
        baseViewHolder.setText(R.id.tv_ac_name,itemBean.getName())
                .setText(R.id.tv_set_name,mContext.getString(R.string.sum_set).replace("_", itemBean.getRes_count()+""));
        baseViewHolder.setTextColor(R.id.tv_topic_price,mContext.getResources().getColor(R.color.orange));
        // Half-up rounding to two places, so 12.345 becomes 12.35.
        BigDecimal decimal = BigDecimal.valueOf(itemBean.getPrice()).setScale(2,BigDecimal.ROUND_HALF_UP);
        if(itemBean.getPurchased() == 0){
            if(decimal.doubleValue() != 0){
                baseViewHolder.setTextColor(R.id.tv_topic_price,mContext.getResources().getColor(R.color.orange));
                // The asterisk in the yuan string is replaced by the rounded price, and a nonzero
                // discount price then replaces that text.
                baseViewHolder.setText(R.id.tv_topic_price,mContext.getString(R.string.yuan).replace("*",decimal.toString()));
                if(itemBean.getDiscount() != null && itemBean.getDiscount().getNew_price() != 0){
                    BigDecimal newDecimal = BigDecimal.valueOf(itemBean.getDiscount().getNew_price()).setScale(2,BigDecimal.ROUND_HALF_UP);
                    baseViewHolder.setText(R.id.tv_topic_price,mContext.getString(R.string.yuan).replace("*",newDecimal.toString()));
                }
            }else{
                baseViewHolder.setText(R.id.tv_topic_price,"");
            }
        }else{
            // Purchased items, meaning any value but 0, show no price.
            baseViewHolder.setText(R.id.tv_topic_price,"");
        }
        ImageLoadUtils.loadImage(mContext, PictureQuality.s500(itemBean.getPic()),(ImageView) baseViewHolder.getView(R.id.iv_topic_cover));
        // Visibility depends only on the test-user flag, so for other users the price text set
        // above stays hidden.
        baseViewHolder.getView(R.id.tv_topic_price).setVisibility(User.isTestUser() ? View.VISIBLE : View.GONE);
        ImageView tv_subscript = baseViewHolder.getView(R.id.tv_subscript);
        tv_subscript.setVisibility(View.VISIBLE);
        // Free beats purchased; otherwise the subscript is hidden, so a reused row loses its old
        // icon.
        if(Channel.homeFreeFlag(itemBean)){
            tv_subscript.setImageResource(R.mipmap.icon_free);
        }else if(User.isTestUser() && itemBean.getPurchased() ==1){
            tv_subscript.setImageResource(R.mipmap.icon_subscript);
        }else{
            tv_subscript.setVisibility(View.GONE);
        }
        baseViewHolder.setGone(R.id.iv_new,Channel.homeNewFlag(itemBean));
        //现在借阅
        if(User.isTestUser()){
            if(itemBean.getBorrow_state()==1){
                baseViewHolder.setTextColor(R.id.tv_topic_price,mContext.getResources().getColor(R.color.my_blue));
                // Borrowable items replace the price text with now_borrow in blue.
                baseViewHolder.setText(R.id.tv_topic_price,R.string.now_borrow);
            }
        }
        if(User.isTestUser()){
            // An empty pay mode does not count here. A priced vipFree item gets the VIP image, but
            // only shows it if the subscript was not hidden above, since this branch sets no
            // visibility.
            if("vipFree".equals(itemBean.getPay_mode())){
                if(itemBean.getPrice() !=0){
                    tv_subscript.setImageResource(R.mipmap.img_vipzx);
                }
                List<View> viewList = new ArrayList<>();
                viewList.add(baseViewHolder.getView(R.id.tv_topic_price));
                Channel.hideAboutPrice(viewList);
            }
        }
    }
}
