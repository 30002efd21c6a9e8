/*
 * Binds a home module card: a purchase-count or episode-count line, title, description, poster,
 * new badge and corner label. Which count shows depends on User.isTestUser(), price, purchase
 * state and pay mode together. Fee text is rounded to two decimals and prefers a nonzero discount
 * price. The corner label takes the free icon first, then a purchased mark for test users, and a
 * VIP image overrides both for test users with an empty or vipFree pay mode and nonzero price.
 */
package com.xa.heard.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.HomeDataBean.HomeModuleBean
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.util.Channel
import com.xa.heard.utils.shared.User

import java.math.BigDecimal

class HomeCommonlyAdapter(layoutResId: Int, data: MutableList<HomeModuleBean>) : BaseQuickAdapter<HomeModuleBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: HomeModuleBean) {
        val tv = helper.getView<TextView>(R.id.tv_serial_num)
        /**
         * 判断是否是商店体验用户&&是否是付费产品&&是否购买&&是否单独购买，是单独购买则显示购买人数，反之则显示产品类型
         */
        if (User.isTestUser() && item.price > 0 && item.purchased == 0 && "singleBuy" == item.pay_mode) {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_buy_2, 0, 0, 0)   //xxx人购买
            tv.text = mContext.getString(R.string.how_many_people_buy).replace("*", "" + item.pay_num)
        } else {
            // This string uses '_' as its placeholder, unlike '*' in the purchase-count string;
            // e.g. res_count 12 fills it with 12.
            tv.setText(mContext.getString(R.string.sum_set).replace("_", "" + item.res_count))  //共xxx集
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_heardllearn, 0, 0, 0)
        }
        //标题
        helper.setText(R.id.tv_serial_name, item.name)
                .setText(R.id.tv_serial_info, item.channel_desc)
        //金额保留小数点后两位
        val moneyValues = BigDecimal.valueOf(item.price).setScale(2, BigDecimal.ROUND_HALF_DOWN)
        // HALF_DOWN rounds ties down, so 12.345 becomes 12.34 while 12.346 becomes 12.35.
        if (item.purchased == 0) {
            // A price that rounds to 0.00, such as 0.004, counts as free and clears the fee text.
            if (moneyValues.toDouble() != 0.0) {
                helper.setTextColor(R.id.tv_serial_fee, mContext.getResources().getColor(R.color.orange))
                helper.setText(R.id.tv_serial_fee, "￥" + moneyValues)
                val discount = item.discount
                // A discount with a nonzero new_price replaces the original price, rounded the
                // same way.
                if (discount != null && discount.new_price != 0.0) {
                    helper.setText(R.id.tv_serial_fee, "￥" + BigDecimal.valueOf(discount.new_price).setScale(2, BigDecimal.ROUND_HALF_DOWN))
                }
            } else {
                helper.setText(R.id.tv_serial_fee, "")
            }
        }
        //图片
        ImageLoadUtils.loadImage(mContext, PictureQuality.s500(item.pic),
                helper.getView(R.id.iv_serial_poster))
        if (!User.isTestUser()) {
            helper.getView<View>(R.id.tv_serial_fee).visibility = View.GONE
        }
        //是否新上架
        helper.setGone(R.id.iv_new, Channel.homeNewFlag(item))
        helper.getView<View>(R.id.tv_serial_fee).visibility = View.GONE

        // The label starts visible on each bind and is hidden only when no branch applies, since a
        // recycled row may have hidden it.
        val iv_vip = helper.getView<ImageView>(R.id.iv_type)
        iv_vip.visibility = View.VISIBLE
        if (Channel.homeFreeFlag(item)) {
            iv_vip.setImageResource(R.mipmap.icon_free)
        } else if (User.isTestUser() && item.purchased == 1) {
            iv_vip.setImageResource(R.mipmap.icon_subscript)
        } else {
            iv_vip.visibility = View.GONE
        }
        //特殊label
        if (User.isTestUser() && (TextUtils.isEmpty(item.pay_mode) || "vipFree" == item.pay_mode)) {
            // A nonzero price switches the label to the VIP image even if the free icon was set
            // above; the fee view is then passed to Channel.hideAboutPrice.
            if (item.price != 0.0) {
                iv_vip.visibility = View.VISIBLE
                iv_vip.setImageResource(R.mipmap.img_vipzx)
            }
            val list = ArrayList<View>()
            list.add(helper.getView(R.id.tv_serial_fee))
            Channel.hideAboutPrice(list)
        }
    }

}
