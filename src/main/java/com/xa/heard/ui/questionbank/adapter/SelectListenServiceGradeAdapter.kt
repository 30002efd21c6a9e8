/*
 * Shows selectable grade names and marks the row at isSelect with a highlight text color and the
 * selected background.
 */
package com.xa.heard.ui.questionbank.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

class SelectListenServiceGradeAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    /**
     * Position of the highlighted grade, compared against each holder's adapterPosition during
     * binding.
     */
    var isSelect = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        with(holder) {
            setText(R.id.tv_select_term, item)
            // Hex literals above Int.MAX_VALUE are Long in Kotlin, so toInt() turns them into ARGB
            // color ints with full alpha.
            val color = if (isSelect == adapterPosition) 0xff1e94d4.toInt() else 0xff333333.toInt()
            setTextColor(R.id.tv_select_term, color)
            val background = if (isSelect == adapterPosition) R.drawable.bg_select_grade else R.drawable.bg_unselect_grade
            setBackgroundRes(R.id.tv_select_term, background)
        }
    }

    fun getSelectGradeName(): String {
        val item = getItem(isSelect)
        // Returns an empty string when getItem yields null for isSelect.
        return item ?: ""
    }
}
