/*
 * Lists StudentActionCommonOption names with the row at index postion highlighted in blue text on
 * a light grey background, and exposes that row's item as selected.
 */
package com.xa.heard.ui.school.dialog

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

class StudentActionCommonOptionAdapter(layoutResId: Int, data: MutableList<StudentActionCommonOption>, var postion: Int = 0) :
    BaseQuickAdapter<StudentActionCommonOption, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: StudentActionCommonOption) {
        helper.setText(R.id.tv_select_term, item.name)
        helper.setTextColor(R.id.tv_select_term, if (postion == helper.bindingAdapterPosition) Color.rgb(30, 148, 212) else Color.rgb(0, 0, 0))
        helper.setBackgroundColor(
            R.id.tv_select_term,
            if (postion == helper.bindingAdapterPosition) Color.rgb(250, 250, 250) else Color.rgb(255, 255, 255)
        )
    }

    /**
     * Reads data at postion on each access, so it throws when postion is out of range, for example
     * on empty data. Changing postion does not redraw rows by itself.
     */
    val selected: StudentActionCommonOption get() = data[postion]
}
