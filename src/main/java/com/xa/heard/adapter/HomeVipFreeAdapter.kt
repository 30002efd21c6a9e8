/*
 * Binds a VIP-free home card much like HomeCommonlyAdapter, but without fee text or description: a
 * count line, title, poster and corner label. For test users a priced singleBuy item shows its
 * purchase count whether or not it was purchased; otherwise the episode count shows. The label
 * prefers the free icon, then a purchased mark for test users, and the VIP image overrides both
 * for an empty or vipFree pay mode with nonzero price.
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

class HomeVipFreeAdapter(layoutResId: Int, data: MutableList<HomeModuleBean>)
    : BaseQuickAdapter<HomeModuleBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: HomeModuleBean) {
        val tv = helper.getView<TextView>(R.id.tv_serial_num)
        /**
         * 判断是否是商店体验用户&&是否是付费产品&&是否单独购买，是单独购买则显示购买人数，反之则显示产品类型
         */
        if (User.isTestUser() && item.price > 0 && "singleBuy" == item.pay_mode) {
            // '*' takes pay_num, e.g. 40 buyers fill it with 40; the episode string below uses '_'
            // instead.
            tv.text = mContext.getString(R.string.how_many_people_buy).replace("*", "" + item.pay_num)   //xxx人购买
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_buy_2, 0, 0, 0)
        } else {
            tv.text = mContext.getString(R.string.sum_set).replace("_", "" + item.res_count) //共xxx集
            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_set1, 0, 0, 0)
        }
        //标题
        helper.setText(R.id.tv_serial_name, item.name)
        //图片
        ImageLoadUtils.loadImage(mContext, PictureQuality.s500(item.pic), helper.getView(R.id.iv_serial_poster))
        //标签
        val iv_vip = helper.getView<ImageView>(R.id.iv_type)
        // Reset to visible so a recycled row whose label was hidden can show it again; only the
        // last branch hides it.
        iv_vip.visibility = View.VISIBLE
        val homeFreeFlag = Channel.homeFreeFlag(item)
        if (homeFreeFlag) {
            iv_vip.setImageResource(R.mipmap.icon_free)
        } else if (User.isTestUser() && item.purchased == 1) {
            iv_vip.setImageResource(R.mipmap.icon_subscript)
        } else {
            iv_vip.visibility = View.GONE
        }
        //特殊label
        if (User.isTestUser() && (TextUtils.isEmpty(item.pay_mode) || "vipFree" == item.pay_mode)) {
            // A zero price leaves the label chosen above unchanged.
            if (item.price != 0.0) {
                iv_vip.visibility = View.VISIBLE
                iv_vip.setImageResource(R.mipmap.img_vipzx)
            }
        }
    }

}
