/*
 * Lists monthly task entries, showing only each task's name.
 */
package com.xa.heard.ui.questionbank.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.SearchTaskListForMonthResponse

class SearchDateTaskAdapter(layoutResId: Int, data: MutableList<SearchTaskListForMonthResponse.MonthTaskInfo>) : BaseQuickAdapter<SearchTaskListForMonthResponse.MonthTaskInfo, BaseViewHolder>(layoutResId, data) {
    /**
     * The holder parameter is nullable here, so binding is skipped when it is null.
     */
    override fun convert(holder: BaseViewHolder?, item: SearchTaskListForMonthResponse.MonthTaskInfo) {
        holder?.let {
            it.setText(R.id.tv_task_name, item.taskName)
        }
    }

    /**
     * Maps task type 0 and 1 to their own string resources and any other value to the un_known
     * string; for example, 5 yields un_known.
     */
    private fun getTaskTypeName(taskType: Int): String {
        return when (taskType) {
            0 -> mContext.getString(R.string.listen_study_task_type_long_time)
            1 -> mContext.getString(R.string.listen_study_task_type_the_day)
            else -> mContext.getString(R.string.un_known)
        }
    }
}
