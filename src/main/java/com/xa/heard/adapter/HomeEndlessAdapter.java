/*
 * Binds ordinary home course cards: buy tip, title, description, resource count, cover, corner
 * badges and price area. Price visibility depends on User.isTestUser() and the purchased flag, and
 * a non-zero discount price overrides the new-price text. For non-test users all three price views
 * go through Channel.hideAboutPrice. For test users whose pay mode is exactly "vipFree", the same
 * happens, and the VIP corner is shown when the price is non-zero. An empty pay mode does not
 * trigger it.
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

/**
 * 首页普通课程适配器
 */
public class HomeEndlessAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    public HomeEndlessAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDataBean.HomeModuleBean item) {

        TextView gotoBuy = (TextView) helper.getView(R.id.tv_goto_buy);
        Channel.showHomeBuyTip(gotoBuy,item);
        Channel.homeBuyTipIcon(gotoBuy, R.mipmap.icon_listen_2, R.mipmap.icon_buy_home,item);

        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_descr, item.getDescr())
                .setText(R.id.tv_res_count, mContext.getString(R.string.sum_set).replace("_", item.getRes_count() + ""));
        String money = "￥";
        // Two decimals with half-down rounding: 12.5 gives "12.50" and 2.345 gives "2.34".
        BigDecimal bigDecimal = BigDecimal.valueOf(item.getPrice()).setScale(2, BigDecimal.ROUND_HALF_DOWN);

        helper.setTextColor(R.id.tv_new_price, mContext.getResources().getColor(R.color.orange));

        // The bought badge is limited to test users; purchased == 0 is handled for everyone, and
        // any other purchased value leaves the price views unchanged here.
        if (User.isTestUser() && item.getPurchased() == 1) {
            helper.getView(R.id.iv_already_buy).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_new_price).setVisibility(View.GONE);
            helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
            // A bought item whose price rounds to zero hides the badge as well.
            if (bigDecimal.doubleValue() == 0) {
                helper.getView(R.id.iv_already_buy).setVisibility(View.GONE);
            }
        } else if (item.getPurchased() == 0) {
            helper.getView(R.id.iv_already_buy).setVisibility(View.GONE);
            if (item.getBorrow_price() > 0) {
                helper.getView(R.id.tv_old_price).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
            }
            if (bigDecimal.doubleValue() != 0) {
                helper.getView(R.id.tv_new_price).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_new_price, money + bigDecimal.toString());
            } else {
                // A zero price clears the new-price text and hides the borrow text even when a
                // borrow price was set above.
                helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
                helper.setText(R.id.tv_new_price, "");
                helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
            }
        }
        // Discount changes only the text, not the visibility chosen above.
        if (item.getDiscount() != null && item.getDiscount().getNew_price() != 0) {
            bigDecimal = BigDecimal.valueOf(item.getDiscount().getNew_price()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            helper.setText(R.id.tv_new_price, money + bigDecimal.toString());
        }


        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.getPic()), (ImageView) helper.getView(R.id.img));

        ImageView corner = helper.getView(R.id.iv_corner);
        // Visible is set first so a recycled, previously hidden corner can show the free icon.
        corner.setVisibility(View.VISIBLE);
        if (Channel.homeFreeFlag(item)) {
            corner.setImageResource(R.mipmap.icon_free);
        } else {
            corner.setVisibility(View.GONE);
        }

        // Visibility of the new badge follows Channel.homeNewFlag for every row.
        helper.setGone(R.id.iv_new, Channel.homeNewFlag(item));

        if (item.getBorrow_price() > 0) {
            // Uses the borrow-ensure label with "*" replaced by the borrow price; for example, 7
            // puts "7" in its place.
            helper.setText(R.id.tv_old_price, mContext.getString(R.string.borrow_ensure_res_much_day).replace("*", item.getBorrow_price() + ""));
        }
        // For test users this runs after the borrow-price text, so a borrow state of 1 replaces
        // it.
        if (User.isTestUser() && item.getBorrow_state() == 1) {
            helper.setText(R.id.tv_old_price, R.string.now_borrow);
        }

        // Non-test users never see the price views, because this runs after all the visibility
        // choices above.
        if (!User.isTestUser()) {
            List<View> list = new ArrayList<>();
            list.add(helper.getView(R.id.tv_new_price));
            list.add(helper.getView(R.id.tv_old_price));
            list.add(helper.getView(R.id.iv_already_buy));
            Channel.hideAboutPrice(list);
        }

        // Unlike the classic card, only the exact "vipFree" mode triggers this; it runs last, so
        // it overrides the corner and every price view.
        if (User.isTestUser() && "vipFree".equals(item.getPay_mode())) {
            if (item.getPrice() != 0) {
                corner.setVisibility(View.VISIBLE);
                corner.setImageResource(R.mipmap.img_vipzx);
            }
            List<View> list = new ArrayList<>();
            list.add(helper.getView(R.id.tv_new_price));
            list.add(helper.getView(R.id.tv_old_price));
            list.add(helper.getView(R.id.iv_already_buy));
            Channel.hideAboutPrice(list);
        }
    }
}
