/*
 * Fills one row per courseware tab entry with its name, total period, resource count, teacher name
 * and duration. The count and duration are formatted through string resources that take the raw
 * value as an argument.
 */
package com.xa.heard.ui.school.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.school.bean.TabRmsCoursewareBean

/**
 * 课程 Tab
 */
class TabResCourseAdapter(
    data: List<TabRmsCoursewareBean>
) : BaseQuickAdapter<TabRmsCoursewareBean, BaseViewHolder>(
    R.layout.layout_teahing_session_detail,
    data
) {

    override fun convert(helper: BaseViewHolder, item: TabRmsCoursewareBean) {

        helper.getView<TextView>(R.id.tv_session_name).text = item.resName
        helper.getView<TextView>(R.id.tv_total_length).text = item.hourMinutePeriod
        // resCount is passed as the format argument of n_res_cont, so the resource's pattern
        // decides how the number is shown.
        helper.getView<TextView>(R.id.tv_source_count).text =
            mContext.getString(R.string.n_res_cont, item.resCount)
        helper.getView<TextView>(R.id.tv_creator_name).text = item.teacherName
        helper.getView<TextView>(R.id.tv_duration).text =
            mContext.getString(R.string.n_res_duration, item.resDuration)

    }
}
