/*
 * Renders a list of student task rows in a RecyclerView through BaseQuickAdapter, drawing each row
 * either as an activity or as a listen/study task depending on item.taskInfo.isActivity(). convert
 * picks the renderer per item, and both renderers read the shared mIsFinish flag. setIsFinish
 * changes that flag and redraws every row, so the whole list switches between finished and
 * unfinished styling at once. Row clicks go back to the caller through the two constructor
 * lambdas, with the holder's position and the item. isFormRemote, set through setFormRemote, is
 * only passed on to clickTask.
 */
package com.xa.heard.mvi.studytasklist

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.school.dialog.StudentActionCommonOption
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.CircularProgressView

/**
 * Activity rows call clickActivity from a plain click listener. Task rows call clickTask from an
 * OnNoDoubleClickListener, also passing the adapter's isFormRemote and mIsFinish values as they
 * are when the click happens.
 */
class MviNListenStudyTaskAdapter(
    layoutResId: Int,
    data: MutableList<SearchTaskListForStudentResult.TaskListData>,
    private val clickActivity: (position: Int, SearchTaskListForStudentResult.TaskListData) -> Unit,
    private val clickTask: (isFormRemote: Boolean, mIsFinish: Boolean, position: Int, item: SearchTaskListForStudentResult.TaskListData) -> Unit
) : BaseQuickAdapter<SearchTaskListForStudentResult.TaskListData, BaseViewHolder>(
    layoutResId,
    data
) {


    /**
     * The list's order is the lookup table for activityClassify: index 0 is early reading, then
     * story, viewpoint, composition, and 4 is other displays. It is built lazily, on first access
     * from convertActivity, so mContext is read only during binding.
     */
    private val classifies by lazy {
        val classifies = mutableListOf<StudentActionCommonOption>()
        // 早读带读
        classifies.add(StudentActionCommonOption(mContext.getString(R.string.early_reading_lead_reading)))
        //讲故事
        classifies.add(StudentActionCommonOption(mContext.getString(R.string.tell_a_story)))
        //说观点
        classifies.add(StudentActionCommonOption(mContext.getString(R.string.explain_the_viewpoint)))
        //读作文
        classifies.add(StudentActionCommonOption(mContext.getString(R.string.read_composition_aloud)))
        //其他展示
        classifies.add(StudentActionCommonOption(mContext.getString(R.string.other_displays)))

        classifies
    }

    /**
     * Not used for drawing; it is only forwarded to clickTask, so changing it needs no redraw.
     */
    private var isFormRemote = false

    fun setFormRemote(formRemote: Boolean) {
        isFormRemote = formRemote
    }


    /**
     * Read from StudyTaskShared on every access instead of being cached, so it always follows the
     * currently stored child id.
     */
    private val mSelectStudentId: Long
        get() {
            return StudyTaskShared.getCurrentStudyTaskChildId()
        }

    /**
     * One flag for the whole list, not per item; it changes only through setIsFinish, which also
     * redraws the rows.
     */
    private var mIsFinish = false

    override fun convert(
        helper: BaseViewHolder,
        item: SearchTaskListForStudentResult.TaskListData
    ) {
        // Both branches set the same shared views (texts, colours, visibility), because a recycled
        // holder may last have shown the other kind of row.
        if (item.taskInfo.isActivity()) {
            convertActivity(helper, item)
        } else {
            convertTask(helper, item)
        }
    }

    /**
     * 展示活动
     */
    private fun convertActivity(
        helper: BaseViewHolder, item: SearchTaskListForStudentResult.TaskListData
    ) {

        // The listener is replaced on every bind. The position is read when the click happens, so
        // it reflects later moves; it can be NO_POSITION (-1) if the row was removed meanwhile.
        helper.itemView.setOnClickListener {
            clickActivity(helper.bindingAdapterPosition, item)
        }

        // Activities have no progress ring, and their background colour sets them apart from task
        // rows.
        helper.setVisible(R.id.circularProgressView, false)
        helper.setBackgroundRes(R.id.tv_task_bg, R.color.color_6038c1)

        //活动名称
        helper.setText(R.id.tv_task_author_t, R.string.student_action_name_title_)
        helper.setVisible(R.id.tv_task_author_t, true)
        helper.setText(R.id.tv_task_author, item.taskInfo.taskName)
        helper.setVisible(R.id.tv_task_author, true)

        //发布人
        helper.setText(R.id.tv_task_title_t, R.string.publisher_title)
        helper.setVisible(R.id.tv_task_title_t, true)

        // With no teacherName the publisher text is cleared, so a recycled holder does not show
        // the previous row's text.
        if (!TextUtils.isEmpty(item.teacherName)) {
            // The isEmpty check guarantees at least one character, so substring(0, 1) cannot
            // throw; the result is the name's first character followed by the teacher string.
            helper.setText(
                R.id.tv_task_title,
                item.teacherName.substring(0, 1) + mContext.getString(R.string.teacher)
            )
        } else {
            helper.setText(R.id.tv_task_title, "")
        }
        helper.setVisible(R.id.tv_task_title, true)

        // 分类
        helper.setText(R.id.tv_task_type_t, R.string.student_action_title_classify_)
        helper.setVisible(R.id.tv_task_type_t, true)
        // A non-numeric activityClassify becomes index 0. An index outside 0..4, for example "7",
        // gives null from getOrNull, and the early reading text is used instead. For example, "2"
        // shows the viewpoint label.
        helper.setText(
            R.id.tv_task_type,
            classifies.getOrNull(item.taskInfo.activityClassify.toIntOrNull() ?: 0)?.name
                ?: mContext.getString(R.string.early_reading_lead_reading)
        )
        helper.setVisible(R.id.tv_task_type, true)
        // 展示时间
        helper.setText(R.id.tv_task_release_t, R.string.student_action_show_title_)
        helper.setVisible(R.id.tv_task_release_t, true)
        helper.setText(R.id.tv_task_release, item.taskInfo.nextShowTime)
        helper.setVisible(R.id.tv_task_release, true)
        // 已完成
        helper.setGone(R.id.tv_task_finish_t, false)
            .setGone(R.id.tv_task_finish, false)
        // On activity rows the finish-date fields and start button are hidden. The unfinished text
        // view is reused to show how many people have finished.
        helper.setVisible(R.id.tv_start_study, false)
        helper.setVisible(R.id.tv_un_finish, true)
        val tvUnFinish = helper.getView<TextView>(R.id.tv_un_finish)
        tvUnFinish.text = mContext.getString(R.string.finished_n_person, item.finish)
        tvUnFinish.setTextColor(mContext.getColor(R.color.report_btn_ff1e94d4))
        // Both branches set every label's colour so a recycled holder never keeps the other mode's
        // colour; finished mode uses grey 0x999999.
        if (mIsFinish) {//已完成更改文字颜色
            helper.setTextColor(R.id.tv_task_author_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_author, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_title_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_title, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_type_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_type, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_release_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_release, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_finish_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_finish, Color.rgb(0x99, 0x99, 0x99))
        } else {
            helper.setTextColor(R.id.tv_task_author_t, Color.BLACK)
            helper.setTextColor(R.id.tv_task_author, Color.BLACK)
            helper.setTextColor(R.id.tv_task_title_t, Color.BLACK)
            helper.setTextColor(R.id.tv_task_title, Color.BLACK)
            helper.setTextColor(R.id.tv_task_type_t, Color.BLACK)
            helper.setTextColor(R.id.tv_task_type, Color.BLACK)
            helper.setTextColor(R.id.tv_task_release_t, Color.BLACK)
            helper.setTextColor(R.id.tv_task_release, Color.BLACK)
            helper.setTextColor(R.id.tv_task_finish_t, Color.BLACK)
            helper.setTextColor(R.id.tv_task_finish, Color.BLACK)
        }
    }

    private fun convertTask(
        helper: BaseViewHolder, item: SearchTaskListForStudentResult.TaskListData
    ) {

        // An empty teacherName marks a student-created task. Its publisher fields are removed
        // (GONE), so the author text is not rewritten for it. Its background is yellow_f instead
        // of green_t.
        val isStudentTask = TextUtils.isEmpty(item.teacherName)
        if (!isStudentTask) {
            helper.setText(
                R.id.tv_task_author,
                item.teacherName.substring(0, 1) + mContext.getString(R.string.teacher)
            )
        }
        // releaseTime keeps only the part before the first "T", the date part of a date-time
        // value; a value without "T" is shown whole. If nothing is finished (finish == 0), the
        // start button is shown and the progress ring is made invisible; otherwise the reverse.
        helper.setText(R.id.tv_task_title, item.taskInfo.taskName)
            .setText(R.id.tv_task_title_t, "任务名称：")
            .setText(R.id.tv_task_author_t, R.string.publisher_title)
            .setText(R.id.tv_task_type_t, R.string.listen_task_type_title)
            .setGone(R.id.tv_task_author, !isStudentTask)
            .setGone(R.id.tv_task_author_t, !isStudentTask)
            .setText(
                R.id.tv_task_type,
                mContext.getString(
                    getTaskTypeStringID(item.taskInfo.taskType, item.taskInfo.sourceType)
                )
            ).setText(R.id.tv_task_release, item.taskInfo.releaseTime.split("T")[0])
            .setGone(R.id.tv_start_study, item.finish == 0)
            .setVisible(R.id.circularProgressView, item.finish != 0)
            .setBackgroundRes(
                R.id.tv_task_bg,
                if (!isStudentTask) R.color.green_t else R.color.yellow_f
            )


        // 半圆进度
        val circularProgress =
            helper.getView<CircularProgressView>(R.id.circularProgressView).apply {
                // The ring shows finish out of total, for example 3 of 5.
                setMax(item.total)
                setProgress(item.finish)
            }


        // Finished mode: labels turn grey, and what the row shows depends on the task type and
        // completion.
        if (mIsFinish) {
            helper.setTextColor(R.id.tv_task_author_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_author, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_title_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_title, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_type_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_type, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_release_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_release, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_finish_t, Color.rgb(0x99, 0x99, 0x99))
            helper.setTextColor(R.id.tv_task_finish, Color.rgb(0x99, 0x99, 0x99))

            //重复未完成展示
            circularProgress.setBackColor(R.color.white)
            // Type 2 is the repeat type, per getTaskTypeStringID. The "*" in the text is replaced
            // by the remaining count, so total 5 with finish 3 shows "2", and the ring is removed.
            if (item.taskInfo.taskType == 2) {
                val text = mContext.getString(R.string.tv_repeat_task_un_finish_at)
                helper.setText(
                    R.id.tv_un_finish, text.replace("*", (item.total - item.finish).toString())
                ).setGone(R.id.tv_un_finish, true)
                    .setGone(R.id.circularProgressView, false)
            } else {
                helper.setGone(R.id.tv_un_finish, false)
                    .setGone(R.id.circularProgressView, true)
                // A fully done task gets white ring colours and the earned text; a partly done one
                // keeps task_circular_bg colours and the undone text.
                if (item.finish == item.total) {
                    circularProgress.setBackColor(R.color.white)
                    circularProgress.setProgressColor(R.color.white)
                    val string = mContext.getString(R.string.listen_mode_type_has_earning)
                    circularProgress.setProgressBottomTxt(string)
                } else {
                    circularProgress.setBackColor(R.color.task_circular_bg)
                    circularProgress.setProgressColor(R.color.task_circular_bg)
                    circularProgress.setProgressBottomTxt(mContext.getString(R.string.tv_undone))
                }
            }
            // The finish date is shown only when finish equals total. A null finishTime shows the
            // unknown string; otherwise only its date part is kept. The start button is always
            // removed in finished mode.
            helper.setGone(R.id.tv_task_finish_t, item.finish == item.total)
                .setGone(R.id.tv_task_finish, item.finish == item.total)
                .setText(
                    R.id.tv_task_finish,
                    if (item.finishTime != null) item.finishTime.split("T")[0] else mContext.getString(
                        R.string.tv_en_un_known
                    )
                ).setGone(R.id.tv_start_study, false)
        } else {
            // Unfinished mode uses the dark grey 0x1E1E1E for all labels. The ring is reset to
            // task_circular_bg with the earned text, so nothing from a finished-mode bind remains.
            helper.setTextColor(R.id.tv_task_author_t, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_author, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_title_t, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_title, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_type_t, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_type, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_release_t, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_release, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_finish_t, Color.rgb(0x1E, 0x1E, 0x1E))
            helper.setTextColor(R.id.tv_task_finish, Color.rgb(0x1E, 0x1E, 0x1E))

            circularProgress.setBackColor(R.color.task_circular_bg)
            circularProgress.setProgressColor(R.color.task_circular_bg)
            val string = mContext.getString(R.string.listen_mode_type_has_earning)
            circularProgress.setProgressBottomTxt(string)
            // A repeat task already done today reuses the start button view with a different
            // background and text, shown in place of the ring. The other branch must restore the
            // normal background and text, because the same recycled view may have been switched
            // here.
            if (item.taskInfo.taskType == 2 && item.finishToday) {
                helper.setBackgroundRes(
                    R.id.tv_start_study, R.drawable.student_study_today_finish
                ).setText(R.id.tv_start_study, R.string.tv_today_studyed)
                    .setGone(R.id.tv_start_study, true)
                    .setVisible(R.id.circularProgressView, false)
            } else {
                helper.setBackgroundRes(
                    R.id.tv_start_study, R.drawable.student_study_task_btn_bg
                ).setText(R.id.tv_start_study, R.string.student_start_study_task_btn_text)
                    .setGone(R.id.tv_start_study, item.finish == 0)
                    .setVisible(R.id.circularProgressView, item.finish != 0)
            }
            // Finish date and remaining-count views belong only to finished mode, so they are
            // removed here.
            helper.setGone(R.id.tv_task_finish_t, false)
                .setGone(R.id.tv_task_finish, false)
                .setGone(R.id.tv_un_finish, false)
        }



        // The adapter-qualified this reads the adapter's field from inside the anonymous listener.
        // Both flags are read at click time, not at bind time.
        helper.itemView.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(v: View?) {
                clickTask(
                    this@MviNListenStudyTaskAdapter.isFormRemote,
                    mIsFinish,
                    helper.bindingAdapterPosition,
                    item
                )
            }
        })
    }

    /**
     * 设置当前是否已完成
     *
     * @param type Boolean
     */
    fun setIsFinish(type: Boolean) {
        // Every row's colours and visibility depend on this flag, so all rows are redrawn, not
        // just the changed ones.
        this.mIsFinish = type
        notifyDataSetChanged()
    }

    /**
     * 获取任务类型对应的文字描述
     *
     * @param taskType Int
     * @param sourceType Int?
     * @return Int
     */
    private fun getTaskTypeStringID(taskType: Int, sourceType: Int?): Int {
        // sourceType 2 takes priority over taskType. A null or other sourceType falls through to
        // the taskType mapping, and any taskType outside 0..2 maps to tv_test.
        return if (sourceType == 2) {
            R.string.listen_practice_task
        } else {
            when (taskType) {
                0 -> R.string.listen_study_task_type_long_time
                1 -> R.string.listen_study_task_type_the_day
                2 -> R.string.listen_study_task_type_repeat
                else -> R.string.tv_test
            }
        }
    }


}
