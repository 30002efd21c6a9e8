/*
 * Marks each indicator item's image as selected from its select flag; a null holder skips the
 * bind.
 */
package com.xa.heard.ui.school.adapter.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.IndicatorItem

class USchoolHomeIndicatorAdapter(layoutResId: Int, data: List<IndicatorItem>) :
    BaseQuickAdapter<IndicatorItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: IndicatorItem) {
        helper?.getView<ImageView>(R.id.iv_img)?.isSelected = item.select
    }
}
