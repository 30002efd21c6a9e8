/*
 * Binds each TaskListData row of a task list. convert picks one of two label layouts by whether
 * teacherName is empty, then shows either a start view or a circular progress bar depending on
 * finish. It greys the text once finish equals total, and a click opens TeacherTaskInfoActivity
 * with the item as JSON. mIsFinish is shared state that every convert call and setIsFinish
 * rewrite.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.activity.student.TeacherTaskInfoActivity
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult.TaskListData
import com.xa.heard.widget.CircularProgressView
import org.jetbrains.anko.startActivity

class ListenTeacherTaskAdapter(layoutResId: Int, data: MutableList<TaskListData>) : BaseQuickAdapter<TaskListData, BaseViewHolder>(layoutResId, data) {

    private var mIsFinish = false

    override fun convert(helper: BaseViewHolder, item: TaskListData) {
        // TextUtils.isEmpty is true for both null and empty names, so the else branch always has
        // at least one character to read.
        val isTeacher = TextUtils.isEmpty(item.teacherName)
        val isTime = item.taskInfo.taskType == 0
        if (isTeacher) {
            helper.setGone(R.id.tv_task_type_ti, false)
                    .setGone(R.id.tv_tea_name, false)
                    .setText(R.id.tv_task_name, item.taskInfo.taskName ?: "")
                    .setText(R.id.tv_start_time_title, mContext.getString(R.string.listen_task_type_title))
                    .setText(R.id.tv_end_time, mContext.getString(if (isTime) R.string.listen_study_task_type_long_time else R.string.listen_study_task_type_the_day))
        } else {
            helper.setGone(R.id.tv_task_type_ti, true)
                    .setGone(R.id.tv_tea_name, true)
                    .setText(R.id.tv_task_name, item.taskInfo.taskName ?: "")
                    .setText(R.id.tv_tea_name, mContext.getString(if (isTime) R.string.listen_study_task_type_long_time else R.string.listen_study_task_type_the_day))
                    .setText(R.id.tv_start_time_title, mContext.getString(R.string.publisher_title))
                    .setText(R.id.tv_end_time, "${item.teacherName.substring(0, 1)}${mContext.getString(R.string.teacher)}")
        }
        // setGone drops tv_start_study from the layout unless finish is 0. setVisible only hides
        // the progress view, so it keeps its space when finish is 0.
        helper.setGone(R.id.tv_start_study, item.finish == 0)
                .setVisible(R.id.circularProgressView, item.finish != 0)
        helper.setBackgroundRes(R.id.tv_task_bg, if (isTeacher) R.color.yellow_f else R.color.green_t)
        val view = helper.getView<CircularProgressView>(R.id.circularProgressView)
        view.setMax(item.taskInfo.resCount)
        view.setProgress(item.finish)
        // For example, finish 3 of total 3 greys the row with rgb 153, while finish 2 of 3 keeps
        // rgb 30. Both branches set every colour because recycled views keep the previous row's
        // colours.
        mIsFinish = item.finish == item.total
        if (mIsFinish) {
            helper.setTextColor(R.id.tv_start_time_title, Color.rgb(153, 153, 153))
                    .setTextColor(R.id.tv_end_time, Color.rgb(153, 153, 153))
                    .setTextColor(R.id.tv_end_time_title, Color.rgb(153, 153, 153))
                    .setTextColor(R.id.tv_task_name, Color.rgb(153, 153, 153))
                    .setTextColor(R.id.tv_task_type_ti, Color.rgb(153, 153, 153))
                    .setTextColor(R.id.tv_tea_name, Color.rgb(153, 153, 153))
        } else {
            helper.setTextColor(R.id.tv_start_time_title, Color.rgb(30, 30, 30))
                    .setTextColor(R.id.tv_end_time, Color.rgb(30, 30, 30))
                    .setTextColor(R.id.tv_end_time_title, Color.rgb(30, 30, 30))
                    .setTextColor(R.id.tv_task_name, Color.rgb(30, 30, 30))
                    .setTextColor(R.id.tv_task_type_ti, Color.rgb(30, 30, 30))
                    .setTextColor(R.id.tv_tea_name, Color.rgb(30, 30, 30))
        }
        // The listener is replaced on each bind, so a recycled view opens the task it currently
        // shows.
        helper.itemView.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(v: View?) {
                mContext.startActivity<TeacherTaskInfoActivity>("task_data" to ClassOrJsonUtils.toJson(item))
            }
        })
    }

    /**
     * Any value set here lasts only until the next convert call overwrites it.
     */
    fun setIsFinish(type: Boolean) {
        mIsFinish = type
    }
}
