/*
 * Binds indicator dots, marking each iv_img view selected when the item's select flag is true, and
 * unselected when it is false or the item is null.
 */
package com.xa.heard.ui.mainlisten.adapter.home

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.IndicatorItem

/**
*@Description:    Indicator 的 Adapter
*/

class UIndicatorAdapter : BaseQuickAdapter<IndicatorItem, BaseViewHolder> {


    constructor(layoutResId: Int, data: List<IndicatorItem>) : super(layoutResId, data)

    override fun convert(helper: BaseViewHolder?, item: IndicatorItem?) {
        helper?.getView<ImageView>(R.id.iv_img)?.run {
            this.isSelected = item?.select?:false
        }
    }


}
