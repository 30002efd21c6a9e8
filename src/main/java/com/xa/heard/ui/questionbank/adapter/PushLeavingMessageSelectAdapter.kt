/*
 * Renders selectable student groups as toggle chips. Each chip shows the group name and member
 * count. Groups whose id is in mSelectGroupIds get the pressed background and white text.
 */
package com.xa.heard.ui.questionbank.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.StudentGroupData

class PushLeavingMessageSelectAdapter(layoutResId: Int, data: MutableList<StudentGroupData>) : BaseQuickAdapter<StudentGroupData, BaseViewHolder>(layoutResId, data) {

    /**
     * Group ids are stored as strings, so membership is checked with group_id.toString().
     */
    var mSelectGroupIds = HashSet<String>()

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StudentGroupData) {
        val groupName = item.group_name
        val sumPeople = mContext.getString(R.string.sum_people)
        // Each "_" in the sum_people template is replaced with group_count. For example, a count
        // of 12 turns "_" into "12", giving "Name(12…)".
        helper.setText(R.id.tv_student_group, groupName + "(" + sumPeople.replace("_", "" + item.group_count, false) + ")")
        val isIn = mSelectGroupIds.contains(item.group_id.toString())
        helper.setBackgroundRes(R.id.tv_student_group, if (isIn) R.drawable.push_leaving_message_item_down else R.drawable.push_leaving_message_item_up)
        // Unselected chips use a fixed opaque ARGB text colour instead of white.
        helper.setTextColor(R.id.tv_student_group, if (isIn) Color.WHITE else 0XFF00A2E9.toInt())

    }
}
