/*
 * Binds a home module card: buy-tip text and icon, name, set count, a price label, cover image, a
 * corner subscript and a new badge. The price label and subscript go through several passes in a
 * fixed order, and each later pass overwrites the earlier one: price text first, then the borrow
 * label, then the pay-mode rule. Every price step runs only when User.isTestUser() is true; for
 * other users the price view is hidden.
 */
package com.xa.heard.adapter;

import android.text.TextUtils;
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

public class HomeMasterAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    public HomeMasterAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean homeModuleBean) {
        TextView tv_home = baseViewHolder.getView(R.id.tv_listen_count);
        Channel.showHomeBuyTip(tv_home, homeModuleBean);
        Channel.homeBuyTipIcon(tv_home, R.mipmap.icon_listen, R.mipmap.icon_buy_2,homeModuleBean);
        baseViewHolder.setText(R.id.tv_ac_name,homeModuleBean.getName())
                .setText(R.id.tv_set_name,mContext.getString(R.string.sum_set).replace("_", homeModuleBean.getRes_count()+""));
        baseViewHolder.setTextColor(R.id.tv_topic_price,mContext.getResources().getColor(R.color.orange));
        // Rounds the price to two decimals half up, so 9.995 shows as 10.00 and 3 as 3.00.
        BigDecimal decimal = BigDecimal.valueOf(homeModuleBean.getPrice()).setScale(2,BigDecimal.ROUND_HALF_UP);
        if(User.isTestUser()) {
            if (homeModuleBean.getPurchased() == 0) {
                if (decimal.doubleValue() != 0) {
                    baseViewHolder.setTextColor(R.id.tv_topic_price, mContext.getResources().getColor(R.color.orange));
                    baseViewHolder.setText(R.id.tv_topic_price,"￥"+ decimal.toString());
                    // A nonzero discount price replaces the list price just written; a zero or
                    // missing discount leaves the list price shown.
                    if(homeModuleBean.getDiscount() != null && homeModuleBean.getDiscount().getNew_price() != 0){
                        BigDecimal newDecimal =BigDecimal.valueOf(homeModuleBean.getDiscount().getNew_price()).setScale(2,BigDecimal.ROUND_HALF_UP);
                        baseViewHolder.setText(R.id.tv_topic_price,"￥"+ newDecimal.toString());
                    }
                } else {
                    // A zero price clears the text, and so does a purchased item below.
                    baseViewHolder.setText(R.id.tv_topic_price, "");
                }
            } else {
                baseViewHolder.setText(R.id.tv_topic_price, "");
            }
        }
        ImageLoadUtils.loadImage(mContext, PictureQuality.s500(homeModuleBean.getPic()),(ImageView) baseViewHolder.getView(R.id.iv_topic_cover));
        // Shown for a test user and hidden otherwise, so a recycled row does not keep the GONE
        // state the vipFree branch below gave it.
        baseViewHolder.getView(R.id.tv_topic_price).setVisibility(User.isTestUser() ? View.VISIBLE : View.GONE);

        ImageView tv_subscript = baseViewHolder.getView(R.id.tv_subscript);
        tv_subscript.setVisibility(View.VISIBLE);
        // The free flag wins over the purchased icon; when neither applies the subscript is
        // hidden, which also resets a recycled row.
        if(Channel.homeFreeFlag(homeModuleBean)){
            tv_subscript.setImageResource(R.mipmap.icon_free);
        }else if(User.isTestUser()&&homeModuleBean.getPurchased()==1) {
            tv_subscript.setImageResource(R.mipmap.icon_subscript);
        }else{
            tv_subscript.setVisibility(View.GONE);
        }

        baseViewHolder.setGone(R.id.iv_new,Channel.homeNewFlag(homeModuleBean));
        //现在借阅
        if(User.isTestUser()){
            // A borrowable item (borrow_state 1) replaces any price text with the now_borrow label
            // in blue; this runs after the price pass, so it takes precedence.
            if(homeModuleBean.getBorrow_state()==1){
                baseViewHolder.setTextColor(R.id.tv_topic_price,mContext.getResources().getColor(R.color.my_blue));
                baseViewHolder.setText(R.id.tv_topic_price,mContext.getString(R.string.now_borrow));
            }
        }
        if(User.isTestUser()){
            // An empty or null pay mode is handled like vipFree. A priced item gets the VIP
            // subscript, which overrides the earlier subscript choice, and the price view is
            // passed to Channel.hideAboutPrice.
            if(TextUtils.isEmpty(homeModuleBean.getPay_mode()) ||
                    "vipFree".equals(homeModuleBean.getPay_mode())){
                if(homeModuleBean.getPrice() !=0){
                    tv_subscript.setVisibility(View.VISIBLE);
                    tv_subscript.setImageResource(R.mipmap.img_vipzx);
                }
                List<View> viewList = new ArrayList<>();
                viewList.add(baseViewHolder.getView(R.id.tv_topic_price));
                Channel.hideAboutPrice(viewList);
            }
        }

    }
}
