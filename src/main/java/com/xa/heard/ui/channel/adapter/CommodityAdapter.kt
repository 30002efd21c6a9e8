/*
 * Binds commodity entries to list rows: the picture, name, description and stock text. It also
 * handles partial refreshes for selection. isShowStock controls whether the stock text is shown.
 * isSelectMode controls whether the check mark is bound and toggled. A payload with any other
 * value falls back to a full bind through convert.
 */
package com.xa.heard.ui.channel.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.channel.CommodityListDataResponse

class CommodityAdapter(layoutId: Int, data: MutableList<CommodityListDataResponse.CommodityData>) : BaseQuickAdapter<CommodityListDataResponse.CommodityData, BaseViewHolder>(layoutId, data) {

    var isShowStock = false //是否显示库存
    var isSelectMode = false //是否为选择模式

    override fun convert(helper: BaseViewHolder, item: CommodityListDataResponse.CommodityData) {
        ImageLoadUtils.loadRoundIcon(mContext, item.productPicture , helper.getView<ImageView>(R.id.img_commodity))
        helper.setText(R.id.tv_commodity_name, item.productName)
                .setText(R.id.tv_commodity_data, item.productDescribe)
                .setText(R.id.tv_in_stock, mContext.getString(R.string.at_in_stock).replace("*", item.stock ?: "0"))
                .setGone(R.id.tv_in_stock, isShowStock)
        if (isSelectMode) {
            helper.setGone(R.id.img_is_check, item.isSelect ?: false)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // This flips the row's stored isSelect and redraws only its check mark, so a tap changes
        // the mark without a full rebind.
        if (payloads.contains("update_now_select_item")) {
            if (isSelectMode) {
                data[position].isSelect = !(data[position].isSelect ?: false)
                holder.setGone(R.id.img_is_check, data[position].isSelect ?: (false))
            }

        } else if (payloads.contains("update_un_select_last_item")) {
            // This hides the mark only and leaves the item's stored isSelect unchanged.
            holder.setGone(R.id.img_is_check, (false))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
