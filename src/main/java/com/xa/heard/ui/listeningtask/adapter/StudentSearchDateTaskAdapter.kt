/*
 * Binds a student's searched task or class activity into a list row: the name, a type label, and a
 * container click routed to one of the two callbacks the caller passes in. Ordinary tasks get
 * their label from getTaskTypeStringID, while activities get a prefixed label looked up in the
 * lazily built classifies list.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.school.dialog.StudentActionCommonOption
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

class StudentSearchDateTaskAdapter(
    layoutResId: Int,
    data: MutableList<SearchTaskListForStudentResult.TaskListData>,
    private val clickActivity: (Int, SearchTaskListForStudentResult.TaskListData) -> Unit,
    private val clickTask: (Int, SearchTaskListForStudentResult.TaskListData) -> Unit,
) :
    BaseQuickAdapter<SearchTaskListForStudentResult.TaskListData, BaseViewHolder>(layoutResId, data) {

    /**
     * Indexed by the numeric activityClassify value, as the form sends it (0 早读领读 .. 4 其他展示).
     */
    private val classifies by lazy {
        // Built on first access, which is the first convert call, so the context strings are read
        // once per adapter.
        return@lazy listOf(
            StudentActionCommonOption(mContext.getString(R.string.early_reading_lead_reading)),
            StudentActionCommonOption(mContext.getString(R.string.tell_a_story)),
            StudentActionCommonOption(mContext.getString(R.string.explain_the_viewpoint)),
            StudentActionCommonOption(mContext.getString(R.string.read_composition_aloud)),
            StudentActionCommonOption(mContext.getString(R.string.other_displays))
        )
    }

    override fun convert(
        helper: BaseViewHolder,
        item: SearchTaskListForStudentResult.TaskListData,
    ) {

        //任务名称
        helper.setText(R.id.tv_name, item.taskInfo.taskName ?: "")

        if (item.taskInfo.dataType != "activity") {
            //任务类型
            helper.setText(
                R.id.tv_type,
                mContext.getString(getTaskTypeStringID(item.taskInfo.taskType, item.taskInfo.sourceType ?: 0))
            )
        } else {
            // Non-numeric activityClassify falls back to index 0. The index is not range-checked
            // against the five entries.
            helper.setText(R.id.tv_type, "班级活动-${classifies[item.taskInfo.activityClassify.toIntOrNull() ?: 0]}")
        }

        helper.getView<View>(R.id.cl_item_container).setOnClickListener {
            Log.d("Test_Click", "item.taskInfo.sourceType:${item.taskInfo.sourceType}")
            // Routing uses isActivity() rather than the dataType comparison that picked the label
            // above.
            if (item.taskInfo.isActivity()) {
                // The position is read when the click happens, so it reflects moves made after the
                // row was bound.
                clickActivity.invoke(helper.bindingAdapterPosition, item)
            } else {
                clickTask.invoke(helper.bindingAdapterPosition, item)
            }
        }
    }

    /**
     * sourceType 2 overrides taskType. Otherwise taskType 1 and 2 have their own labels, and every
     * other value, 0 included, maps to the long-time label.
     */
    private fun getTaskTypeStringID(num: Int, sourceType: Int?): Int {
        if (sourceType == 2) return R.string.listen_practice_task
        return when (num) {
            1 -> R.string.listen_study_task_type_the_day
            2 -> R.string.listen_study_task_type_repeat
            else -> R.string.listen_study_task_type_long_time
        }
    }
}
