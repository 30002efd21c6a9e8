/*
 * Binds home category module cards: buy tip, title, channel description, resource count, cover,
 * corner badges and price area. Price visibility depends on User.isTestUser() and the purchased
 * flag, and a non-zero discount price overrides the new-price text. For non-test users both price
 * texts are then hidden. For test users whose pay mode is empty or "vipFree", the VIP corner is
 * shown when the price is non-zero, and all three price views go through Channel.hideAboutPrice.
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

/**
 * 首页分类适配器
 */
public class HomeClassicAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    public HomeClassicAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDataBean.HomeModuleBean item) {
        TextView gotoBuy = (TextView) helper.getView(R.id.tv_goto_buy);
        Channel.showHomeBuyTip(gotoBuy,item);
        Channel.homeBuyTipIcon(gotoBuy, R.mipmap.icon_listen_2, R.mipmap.icon_buy_home,item);

        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_descr, item.getChannel_desc())
                .setText(R.id.tv_res_count, mContext.getString(R.string.sum_set).replace("_", item.getRes_count() + ""));
        // Color is set on every bind, so recycled holders never carry another color.
        helper.setTextColor(R.id.tv_new_price, mContext.getResources().getColor(R.color.orange));
        String money = "￥";
        // Two decimals with half-down rounding: 9.9 gives "9.90" and 1.005 gives "1.00".
        BigDecimal bigDecimal = BigDecimal.valueOf(item.getPrice()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        // The purchased-badge branch applies only to test users; the purchased == 0 branch applies
        // to everyone, and any other value changes no price view here.
        if (User.isTestUser() && item.getPurchased() == 1) {
            helper.getView(R.id.iv_already_buy).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_new_price).setVisibility(View.GONE);
            helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
            // A purchased item whose price rounds to zero shows no bought badge either.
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
                // A zero price hides the borrow text that was just shown and blanks the new-price
                // text.
                helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
                helper.setText(R.id.tv_new_price, "");
            }
        }
        // Only the text changes here; visibility stays as set by the branches above.
        if (item.getDiscount() != null && item.getDiscount().getNew_price() != 0) {
            bigDecimal = BigDecimal.valueOf(item.getDiscount().getNew_price()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            helper.setText(R.id.tv_new_price, money + bigDecimal.toString());
        }

        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.getPic()), (ImageView) helper.getView(R.id.img));
        // Non-test users never see either price text, whatever the branches above decided.
        if (!User.isTestUser()) {
            helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
            helper.getView(R.id.tv_new_price).setVisibility(View.GONE);
        }


        ImageView corner = helper.getView(R.id.iv_corner);
        // Visible is set first so a recycled corner hidden for an earlier row can reappear for a
        // free item.
        corner.setVisibility(View.VISIBLE);
        if (Channel.homeFreeFlag(item)) {
            corner.setImageResource(R.mipmap.icon_free);
        } else {
            corner.setVisibility(View.GONE);
        }

        // Visibility of the new badge follows Channel.homeNewFlag for every row.
        helper.setGone(R.id.iv_new, Channel.homeNewFlag(item));

        if (item.getBorrow_price() > 0) {
            // The "*" in the borrow label is replaced by the borrow price; for example, 3 puts "3"
            // in its place.
            helper.setText(R.id.tv_old_price, mContext.getString(R.string.borrow_result_much_day).replace("*", item.getBorrow_price() + ""));
        }
        // For test users a borrow state of 1 replaces the borrow-price text, because this line
        // runs after it.
        if (User.isTestUser() && item.getBorrow_state() == 1) {
            helper.setText(R.id.tv_old_price, R.string.now_borrow);
        }

        // Runs last so it overrides the corner and every price view set above.
        if (User.isTestUser() && (TextUtils.isEmpty(item.getPay_mode()) || "vipFree".equals(item.getPay_mode()))) {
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
