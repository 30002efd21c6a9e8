/*
 * Binds each student's progress on one task: a progress bar of finished over total, a whole-number
 * percentage, answer counts, a correct rate, and a pair of lines that depends on the task type.
 * The setters store task-wide values (start time, type, id, name, mode) that convert reads at bind
 * time, so rows bound earlier keep the old values until they are rebound. Types 0 and 1 show the
 * elapsed time from the stored start time to the student's useTime. Other types show finished and
 * remaining days. The listen-study flag picks which view group is visible, and only the other mode
 * makes a row open the question list.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.activity.TaskQuestionListActivity
import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse
import java.math.RoundingMode
import java.text.DecimalFormat
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class TaskScheduleAdapter(
    layoutResId: Int,
    data: MutableList<SearchTaskInfoResponse.StudentInfo>
) : BaseQuickAdapter<SearchTaskInfoResponse.StudentInfo, BaseViewHolder>(layoutResId, data) {

    private var mStartTime: String? = null
    private var mTaskType = 0
    private var mTaskId = ""
    private var mTaskName = ""
    private var mIsListenStudy = true
    override fun convert(helper: BaseViewHolder, item: SearchTaskInfoResponse.StudentInfo) {
        helper.setText(R.id.tv_student_name, showStudentName(item.studentName))
        helper.getView<ProgressBar>(R.id.pb_task_schedule).max = item.total
        helper.getView<ProgressBar>(R.id.pb_task_schedule).progress = item.finish

        if (mTaskType == 0 || mTaskType == 1) {
            helper.setText(R.id.tv_total_completed, showStudyTime(item.useTime))
                .setText(
                    R.id.tv_percentage,
                    "${getNoMoreThanTwoDigits(item.finish.toFloat() / item.total * 100)?.split(".")?.get(0)}%"
                )
                .setText(
                    R.id.tv_this_play,
                    if (TextUtils.isEmpty(item.lastRes)) "当前音频：无" else "当前音频：${item.lastRes}"
                )
        } else {
            helper.setText(R.id.tv_total_completed, "累计完成：${item.finish}天")
                .setText(
                    R.id.tv_percentage,
                    "${getNoMoreThanTwoDigits(item.finish.toFloat() / item.total * 100)?.split(".")?.get(0)}%"
                )
                .setText(
                    R.id.tv_this_play,
                    "未完成：${item.total - item.finish}天"
                )
        }
        // A null count shows as 0. rightRate is a fraction, so 0.756 becomes 75 because toInt
        // truncates.
        helper.setText(R.id.tv_right_answer_count, mContext.resources.getString(R.string.right_answer_count, item.rightNum?.toString() ?: "0"))
            .setText(R.id.tv_wrong_answer_count, mContext.resources.getString(R.string.wrong_answer_count, item.wrongNum?.toString() ?: "0"))
            .setText(R.id.tv_no_answer_count, mContext.resources.getString(R.string.no_answer_count, item.missNum?.toString() ?: "0"))
            .setText(R.id.tv_right_percent, mContext.resources .getString(R.string.right_percent, "${((item.rightRate ?: 0f) * 100).toInt()}%"))
        if (mIsListenStudy) {
            helper.getView<Group>(R.id.group_listen_study).visibility = View.VISIBLE
            helper.getView<Group>(R.id.group_listen_practice).visibility = View.GONE
        } else {
            helper.getView<Group>(R.id.group_listen_study).visibility = View.GONE
            helper.getView<Group>(R.id.group_listen_practice).visibility = View.VISIBLE
            helper.getView<View>(R.id.con_sg_item).setOnClickListener {
                // The listener captures this row's student id together with the task id and name
                // held by the adapter.
                TaskQuestionListActivity.toInstance(mContext, mTaskId, item.studentId.toString(), mTaskName)
            }
        }
    }

    fun setTaskName(taskName: String) {
        this.mTaskName = taskName
    }

    fun setTaskId(taskId: String) {
        this.mTaskId = taskId

    }

    fun setTaskType(type: Int) {
        this.mTaskType = type
    }

    //学生姓名为4位时显示前三位加'...'，为2位时在两字之间加空格
    private fun showStudentName(name:String? = ""):String{
        // A null name yields an empty string; the default value only applies when the argument is
        // omitted.
        name?:return ""
        return when(name.length){
            4 -> {
                name.substring(0,3) + "..."
            }
            2 -> {
                "${name[0]}   ${name[1]}"
            }
            else -> {
                name
            }
        }
    }

    fun setStartTime(time:String){
        if(!TextUtils.isEmpty(time)){
            // Turns a value of the form dateTtimeZ into the date, a space and the time, the shape
            // showStudyTime parses. An empty input leaves the previous start time in place.
            mStartTime = "${time.split("T")[0]} ${time.split("T")[1].split("Z")[0]}"
        }
    }


    //学习时长：mStartTime 到 time 之间的天、小时、分钟
    private fun showStudyTime(time:String):String{
        if(!TextUtils.isEmpty(time) && !TextUtils.isEmpty(mStartTime)){
            val endTime = "${time.split("T")[0]} ${time.split("T")[1].split("Z")[0]}"
            val endDate = DateTime.parse(endTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            val startDate = DateTime.parse(mStartTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
            // Whole minutes between the two instants. For example, 1565 minutes gives 1 day (1565
            // / 1440), 2 hours (125 / 60) and 5 minutes (1565 % 60).
            val studyTime = (endDate.millis - startDate.millis) / (1000 * 60)
            // Every occurrence of the letters d, h and m in the resource string is replaced, in
            // that order.
            return mContext.getString(R.string.consume_time_at_dhm)
                .replace("d", "${studyTime / (60 * 24)}")
                .replace("h", "${(studyTime % (60 * 24)) / 60}")
                .replace("m", "${studyTime % 60}")
        }
        // Shown when either the student's time or the stored start time is empty.
        return mContext.getString(R.string.un_listen_study_tips)
    }

    private fun getNoMoreThanTwoDigits(num:Float):String {
        // A zero total makes the ratio NaN or infinite, which is reported as 0 here.
        if (!num.isFinite()) return "0"
        val df = DecimalFormat("0.#") //小数点后最多保留一位
        df.roundingMode = RoundingMode.FLOOR    //向下取整
        return df.format(num)
    }

    fun setListenStudy(isListenStudy: Boolean) {
        this.mIsListenStudy = isListenStudy
    }
}
