/*
 * Binds a list of strings to rows, writing each into tv_edition and giving the row whose string
 * equals isSelect a different text colour from the rest.
 */
package com.xa.heard.ui.questionbank.adapter.wrong

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

/**
 * @Desc 错题集筛选条件-教材适配器
 * */
class WrongFilterEditionAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    // 选中的item
    var isSelect: String = ""

    /**
     * Matching is by string value, so duplicate strings in data are all highlighted; changing
     * isSelect only shows after the rows are rebound, for example with notifyDataSetChanged.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_edition, item)
            .setTextColor(R.id.tv_edition, if (isSelect == item) 0xFF1E94D4.toInt() else 0xFF999999.toInt())
    }
}
