/*
 * Shows a teacher's listening tasks as swipeable rows, each with name, type label, audio name and
 * a circular progress of finished students out of assigned ones. Only one row may stay swiped
 * open: mOpenNum holds its position, opening a row sends a "close_swipe_layout" payload to every
 * other row, and the payload overload of onBindViewHolder then only closes that row's swipe layout
 * instead of rebinding it. Tapping a row or its edit button leads either to an edit screen picked
 * by sourceType or, for a running task, to its schedule screen.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.graphics.Color
import android.view.View
import android.widget.Button

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.activity.TaskScheduleActivity
import com.xa.heard.ui.questionbank.activity.CreateOrEditTaskActivity
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import com.xa.heard.widget.CircularProgressView

import org.jetbrains.anko.startActivity

class ListenTaskAdapter(@LayoutRes layoutResId: Int, data: MutableList<SearchTaskListResult.DataBean>) :
    BaseQuickAdapter<SearchTaskListResult.DataBean, ListenTaskAdapter.ViewHolder>(layoutResId, data) {

    /**
     * Position of the row whose swipe layout is open, or -1 when none is open; read during every
     * bind so a reused holder shows the right swipe state.
     */
    private var mOpenNum = -1

    override fun convert(helper: ViewHolder, item: SearchTaskListResult.DataBean) {

        helper.setText(R.id.tv_task_name, item.taskInfo.taskName)
            .setText(R.id.tv_task_type, getTaskTypeName(item.taskInfo.taskType, item.taskInfo.sourceType ?: 0))
            .setText(R.id.tv_audio_name, item.taskInfo.resName)
            .setGone(R.id.circularProgressView, "y" == item.taskInfo.taskStatus) // y 是正在进行中  n 不可见
        helper.getView<CircularProgressView>(R.id.circularProgressView).let {
            // The maximum is the count of comma-separated student ids, so "3,7,9" gives 3; an
            // empty string still splits into one element, giving 1.
            it.setMax(item.taskInfo.studentIds.split(",").size)
            it.setProgress(item.taskInfo.finishCount)
        }
        helper.getView<SwipeRevealLayout>(R.id.swipeRevealLayout).let {
            // Rows are rebound after notify calls, so the reused layout is first closed (animated
            // only for the recorded row) and then reopened if this position is the recorded open
            // one.
            it.close(mOpenNum == helper.layoutPosition) // 刷新列表时，因为notify 重用viewHolder 之前的状态
            if (mOpenNum == helper.layoutPosition) {
                it.open(true)
            }
            it.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                override fun onClosed(view: SwipeRevealLayout?) {
                    // Only clears the record when the closing row is the one recorded, so a row
                    // closed by another row's payload does not wipe the newer position.
                    if (mOpenNum == helper.layoutPosition) {
                        mOpenNum = -1
                    }
                }

                override fun onOpened(view: SwipeRevealLayout?) {
                    mOpenNum = helper.layoutPosition
                    // Every other row gets the close payload, so at most one row stays open at a
                    // time.
                    for (i in 0 until data.size) {
                        if (i != helper.layoutPosition) {
                            // 前一条 close 后一条 open 为了实现 联动
                            notifyItemChanged(i, "close_swipe_layout")
                        }
                    }
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                }
            })
        }

        //是否完成
        if (item.taskInfo.finishStatus != 0) { //执行中
            helper.studyTaskFinish()
        } else {
            helper.studyTaskUnFinish()
        }
        // Tasks not marked "y" open the editor; running ones ("y") open TaskScheduleActivity with
        // the task id.
        helper.getView<ConstraintLayout>(R.id.con_down).setOnClickListener {
            if ("y" != item.taskInfo.taskStatus) {
                goEditTask(item)
            } else {
                mContext.startActivity<TaskScheduleActivity>("task_id" to item.taskInfo.id)
            }
        }
        helper.getView<Button>(R.id.bt_edit).setOnClickListener {
            goEditTask(item)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    /**
     * Closes the recorded open row through the same payload path and forgets it; does nothing when
     * no row is open or the list is empty.
     */
    fun resetSelectShowItem() {
        if (mOpenNum != -1 && data.isNotEmpty()) {
            notifyItemChanged(mOpenNum, "close_swipe_layout")
            mOpenNum = -1
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A close payload only animates the swipe layout shut; any other bind falls back to a full
        // bind, which runs convert.
        if (payloads.contains("close_swipe_layout")) {
            holder.getView<SwipeRevealLayout>(R.id.swipeRevealLayout)
                .close(true)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    private fun goEditTask(item: SearchTaskListResult.DataBean) {
        // A sourceType of 1 goes to CreateListenTaskActivity with the id and the whole item as
        // JSON; any other value, null included, goes to CreateOrEditTaskActivity, titled by
        // resName when sourceType is 2 and by topicName otherwise, with the first group's id or an
        // empty string.
        if (item.taskInfo.sourceType != 1) {
            mContext.startActivity(
                CreateOrEditTaskActivity.newInstance(
                    mContext, (if (item.taskInfo.sourceType == 2) {
                        item.taskInfo.resName
                    } else item.taskInfo.topicName).toString(), "",
                    item.groupList?.getOrNull(0)?.groupId?.toString() ?: "",
                    item.taskInfo.resIds ?: "",
                    item.taskInfo.topicName ?: "",
                    item.taskInfo.resCount, item.taskInfo.id,
                    ClassOrJsonUtils.toJson(item), item.taskInfo.taskName
                )
            )
        } else {
            mContext.startActivity<CreateListenTaskActivity>(
                "task_id" to item.taskInfo.id,
                "json_data" to ClassOrJsonUtils.toJson(item)
            )
        }
    }

    /**
     * sourceType 2 always gives the practice label whatever the code; otherwise code 0 is
     * long-term, 2 is repeat, and every other code, 1 included, is the same-day label.
     */
    private fun getTaskTypeName(code: Int, sourceType: Int?): String {
        return if (sourceType == 2) {
            mContext.resources.getString(R.string.listen_practice_task)
        } else {
            when (code) {
                0 -> mContext.getString(R.string.listen_study_task_type_long_time)
                2 -> mContext.getString(R.string.listen_study_task_type_repeat)
                else -> mContext.getString(R.string.listen_study_task_type_the_day)
            }
        }
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {

        /**
         * 正在执行中任务状态更新
         */
        fun studyTaskFinish() {
            // Hides the edit button and greys the texts; convert uses this when finishStatus is
            // non-zero.
            setGone(R.id.bt_edit, false)
                .setTextColor(R.id.tv_start_time_title, Color.rgb(0x99, 0x99, 0x99))
                .setTextColor(R.id.tv_task_name, Color.rgb(0x99, 0x99, 0x99))
                .setTextColor(R.id.tv_end_time_title, Color.rgb(0x99, 0x99, 0x99))
                .setTextColor(R.id.tv_task_type, Color.rgb(0x99, 0x99, 0x99))
                .setTextColor(R.id.tv_task_type_ti, Color.rgb(0x99, 0x99, 0x99))
                .setTextColor(R.id.tv_audio_name, Color.rgb(0x99, 0x99, 0x99))
        }


        /**
         * 未开始任务状态更新
         */
        fun studyTaskUnFinish() {
            // Shows the edit button and sets the texts to the darker colour; convert uses this
            // when finishStatus is 0.
            setGone(R.id.bt_edit, true)
                .setTextColor(R.id.tv_start_time_title, Color.rgb(0x1e, 0x1e, 0x1e))
                .setTextColor(R.id.tv_task_name, Color.rgb(0x1e, 0x1e, 0x1e))
                .setTextColor(R.id.tv_end_time_title, Color.rgb(0x1e, 0x1e, 0x1e))
                .setTextColor(R.id.tv_task_type, Color.rgb(0x1e, 0x1e, 0x1e))
                .setTextColor(R.id.tv_task_type_ti, Color.rgb(0x1e, 0x1e, 0x1e))
                .setTextColor(R.id.tv_audio_name, Color.rgb(0x1e, 0x1e, 0x1e))
        }
    }
}
