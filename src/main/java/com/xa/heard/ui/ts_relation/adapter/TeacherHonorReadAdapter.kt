package com.xa.heard.ui.ts_relation.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

/**
 * The teacher's honors on the home page, one line each, read only.
 */
class TeacherHonorReadAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_teacher_honor_read_item, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_honor, item)
    }
}
