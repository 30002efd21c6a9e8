/*
 * Binds each ChannelItem to a row: poster, title, episode count, description and a click that
 * opens the detail screen. It then sets a series of badge and price visibilities. Later blocks
 * override earlier ones, so their order decides what a row finally shows. Several blocks apply
 * only when User.isTestUser() is true. When a row is recycled, its pending Glide image load is
 * cleared.
 */
package com.xa.heard.ui.special.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.model.network.ChannelItem
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.util.Channel
import com.xa.heard.utils.shared.User

import org.jetbrains.anko.startActivity

class USeriesListAdapter(layoutId: Int, list: MutableList<ChannelItem>) : BaseQuickAdapter<ChannelItem, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder, item: ChannelItem) {


        //根据标签，显示小图标
        Channel.showListBuyTip(helper.getView(R.id.tv_listen_tip), item)
        // Both Channel helpers write to the same tip view, and the second call runs last.
        Channel.channelListTipIcon(helper.getView(R.id.tv_listen_tip), R.mipmap.icon_listen_2, R.mipmap.icon_buy_home, item)

        // The image view gets a direct Glide load of the poster, followed by a rounded load of the
        // PictureQuality.s100 variant with a placeholder.
        Glide.with(mContext).load(item.poster).into(helper.getView(R.id.tv_push_icon))
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.poster), helper.getView(R.id.tv_push_icon), R.mipmap.placeholder)


        // The "_" in sum_set is replaced by the count. With res_count 12, the "_" becomes "12".
        helper.setText(R.id.tv_title, item.channel_name)
                .setText(R.id.tv_total, mContext.getString(R.string.sum_set).replace("_", "${item.res_count}"))
                .setText(R.id.tv_desc, item.descr)


        // Opens the detail screen with item.id as the "channelId" extra.
        helper.itemView.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(v: View?) {
                mContext.startActivity<NewSeriseDetailActivity>("channelId" to item.id)
            }
        })


        // For test users, purchased == 1 shows the bought mark and hides both prices, but a price
        // of 0.0 hides the mark again.
        if (User.isTestUser() && 1 == item.purchased) {

            //已经购买或者领取
            helper.setVisible(R.id.iv_already_buy, true)
                    .setGone(R.id.v_buy, false)
                    .setGone(R.id.tv_had_price, false)
            if (0.0 == item.price) {
                //免费

                helper.setGone(R.id.iv_already_buy, false)
            }
        } else if (item.purchased == 0) {
            // setGone with true makes the view visible, so the borrow price shows only when
            // borrow_price > 0. For example, 2.0 shows it and 0.0 hides it.
            helper.setGone(R.id.tv_had_price, item.borrow_price > 0.0)
            helper.setGone(R.id.iv_already_buy, false)
            if (0.0 != item.price) {
                helper.setVisible(R.id.v_buy, true)
                        .setText(R.id.v_buy, "￥" + item.price)
                        .setTextColor(R.id.v_buy, Color.parseColor("#FFA500"))
            } else {
                // 免费
                helper.setVisible(R.id.tv_had_price, false)
                helper.setText(R.id.v_buy, "")
            }
        }

        // A non-zero discount replaces the v_buy text set above. For price 9.9 and discount_amount
        // 4.9, the row shows "￥4.9".
        item.discount?.let {

            if (0.0 != it.discount_amount) {
                helper.setText(R.id.v_buy, "￥" + it.discount_amount)
            }
        }

        // For non-test users, the buy price, bought mark and borrow price are hidden, whatever the
        // blocks above set.
        if (!User.isTestUser()) {
            helper.setVisible(R.id.v_buy, false)
                    .setGone(R.id.iv_already_buy, false)
                    .setVisible(R.id.tv_had_price, false)
        }

        // Both views are first reset to visible, because a recycled row may carry a previous
        // item's state. The free flag then hides one of them.
        helper.setVisible(R.id.iv_channel_free, true)
                .setVisible(R.id.ll_channel_price, true)

        when {

            Channel.channelListFreeFlag(item) -> helper.setGone(R.id.ll_channel_price, false)
                    .setImageResource(R.id.iv_channel_free, R.mipmap.icon_free)
            else -> helper.setGone(R.id.iv_channel_free, false)
        }

        if (0.0 != item.borrow_price) {

            // The "*" in the string is replaced by borrow_price.
            helper.setText(R.id.tv_had_price, mContext.getString(R.string.borrow_result_much_day).replace("*", "${item.borrow_price}"))
        }


        helper.setGone(R.id.iv_new, Channel.channelListNewFlag(item))


        // For vipFree items shown to test users, a non-zero price puts the VIP image in the
        // free-icon slot. The price views and bought mark are hidden in either case.
        if (User.isTestUser() && "vipFree" == item.pay_mode) {
            if (0.0 != item.price) {
                helper
                        .setVisible(R.id.iv_channel_free, true)
                        .setImageResource(R.id.iv_channel_free, R.mipmap.img_vipzx)
            }
            helper.setGone(R.id.tv_had_price, false)
                    .setGone(R.id.v_buy, false)
                    .setGone(R.id.iv_already_buy, false)
        }

        // An item already borrowed (borrow_state 1) hides the price views and shows the borrowed
        // label. The else branch hides that label again, so a recycled row does not keep it.
        if (User.isTestUser() && 1 == item.borrow_state) {

            helper.setGone(R.id.tv_had_price, false)
                    .setGone(R.id.v_buy, false)
                    .setGone(R.id.iv_already_buy, false)
                    .setVisible(R.id.tv_borrow_had_listen, true)
        } else {
            helper.setGone(R.id.tv_borrow_had_listen, false)
        }


    }





    /**
     * Clears the Glide request on the poster view, so a late load does not land in a row that now
     * shows another item.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val view = holder.getView<ImageView>(R.id.tv_push_icon)
        view?.let {
            Glide.with(mContext).clear(it)
        }

    }

}
