/*
 * Renders a horizontal row of tab titles. The row whose adapter position equals isSelect is
 * highlighted with an underline and darker text.
 */
package com.xa.heard.ui.questionbank.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

/**
 * 听力服务Tab适配器
 */
class ListenPracticeServiceTabAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * Adapter position of the highlighted tab. Rows pick up a new value only when they are
     * re-bound.
     */
    var isSelect = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_listen_service_subject_name, item)
                .setGone(R.id.tv_bottom_line, isSelect == helper.adapterPosition)
                .setTextColor(R.id.tv_listen_service_subject_name, if (isSelect == helper.adapterPosition) Color.parseColor("#333333") else Color.parseColor("#999999"))
    }
}
