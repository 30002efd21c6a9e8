/*
 * Binds each TabRmsCoursewareBean to an item_teaching_session_choose_time row, showing its
 * hourMinutePeriod and a tip made from the teacher's name.
 */
package com.xa.heard.ui.school.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.school.bean.TabRmsCoursewareBean

//作息时间adapter
class TeachingSessionSelectTimeAdapter(data: MutableList<TabRmsCoursewareBean>) : BaseQuickAdapter<TabRmsCoursewareBean, BaseViewHolder>(
    R.layout.item_teaching_session_choose_time,
    data
){
    /**
     * Leaves the row untouched when either the holder or the bean is null.
     */
    override fun convert(holder: BaseViewHolder?, listBean: TabRmsCoursewareBean?) {
        holder?.let {
            listBean?.let {
                holder.setText(R.id.tv_choose_content,it.hourMinutePeriod)
                if (!TextUtils.isEmpty(it.teacherName)) {
                    // Only the first character is kept, so a teacherName of "Zhang" shows "Z"
                    // followed by the teacher string resource.
                    val substring = it.teacherName.substring(0, 1)
                    // When teacherName is empty, tv_tips is cleared below so a recycled view does
                    // not show an earlier row's text.
                    holder.setText(R.id.tv_tips,substring + mContext.getString(R.string.teacher))
                } else {
                    holder.setText(R.id.tv_tips,"")
                }
            }
        }
    }
}
