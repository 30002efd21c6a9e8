/*
 * Binds each row of a student's task list, using one row layout for two kinds of entries: activity
 * entries (taskInfo.isActivity()) go through convertActivity, and all other entries go through
 * convertTask. The adapter-wide mIsFinish flag, changed only through setIsFinish, decides whether
 * rows are styled as completed (grey text) or pending (dark text). For practice tasks it also
 * decides which screen a tap opens. A recycled row may have last been bound by the other branch,
 * so both branches explicitly set most of the visibility, text and colors of the shared views. Tap
 * handlers start different screens depending on sourceType and mIsFinish, and pass the child id
 * currently stored in StudyTaskShared.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.activity.AnswerQuestionActivity
import com.xa.heard.ui.questionbank.activity.QuestionListActivity
import com.xa.heard.ui.listeningtask.activity.student.TeacherTaskInfoActivity
import com.xa.heard.ui.school.activity.StudentActionDetailStudentActivity
import com.xa.heard.ui.school.dialog.StudentActionCommonOption
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.CircularProgressView
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Takes the row layout resource and the initial task list and hands both to BaseQuickAdapter,
 * which calls convert once per bound row.
 */
class NListenStudyTaskAdapter(layoutResId: Int, data: List<SearchTaskListForStudentResult.TaskListData>) :
    BaseQuickAdapter<SearchTaskListForStudentResult.TaskListData, BaseViewHolder>(layoutResId, data) {

    /**
     * A getter with no backing field, so it reads StudyTaskShared on every access and gives the
     * child selected when the row is tapped, not when the adapter was built.
     */
    private val mSelectStudentId: Long
        get() = StudyTaskShared.getCurrentStudyTaskChildId()

    /**
     * True when the list shows completed entries; it changes colors, buttons and tap targets for
     * every row.
     */
    private var mIsFinish = false

    /**
     * Activity entries and ordinary tasks fill the same views with different meanings, so the
     * choice is made again on every bind.
     */
    override fun convert(helper: BaseViewHolder, item: SearchTaskListForStudentResult.TaskListData) {
        if (item.taskInfo.isActivity()) {
            convertActivity(helper, item)
        } else {
            convertTask(helper, item)
        }
    }

    private fun convertTask(helper: BaseViewHolder, item: SearchTaskListForStudentResult.TaskListData) {
        // The author text is the first character of teacherName followed by the teacher string;
        // the emptiness check means substring(0, 1) always has at least one character to take.
        if (!TextUtils.isEmpty(item.teacherName)) {
            helper.setText(
                R.id.tv_task_author,
                item.teacherName?.substring(0, 1) + mContext.getString(R.string.teacher)
            )
        }
        // releaseTime is cut at "T", so a value like yyyy-MM-ddThh:mm:ss shows only yyyy-MM-dd.
        // setGone shows the view when its flag is true and removes it otherwise, so the start
        // button appears only when finish is 0. setVisible leaves the progress ring INVISIBLE
        // (still taking space) in that case.
        helper.setText(R.id.tv_task_name, item.taskInfo.taskName)
            .setText(R.id.tv_task_title_t, "任务名称：")
            .setText(R.id.tv_task_author_t, R.string.publisher_title)
            .setText(R.id.tv_task_type_t, R.string.listen_task_type_title)
            .setGone(R.id.tv_task_author, !TextUtils.isEmpty(item.teacherName))
            .setGone(R.id.tv_task_author_t, !TextUtils.isEmpty(item.teacherName))
            .setText(
                R.id.tv_task_type,
                mContext.getString(getTaskTypeStringID(item.taskInfo.taskType, item.taskInfo.sourceType))
            )
            .setText(R.id.tv_task_release, item.taskInfo.releaseTime.split("T")[0])
            .setGone(R.id.tv_start_study, item.finish == 0)
            .setVisible(R.id.circularProgressView, !(item.finish == 0))
        // Rows with a teacher name get the green background and rows without one get the yellow
        // background.
        helper.setBackgroundRes(
            R.id.tv_task_bg,
            if (!TextUtils.isEmpty(item.teacherName)) R.color.green_t else R.color.yellow_f
        )
        // The ring is scaled so that finish out of total is drawn; for example, total 5 and finish
        // 3 fills three fifths.
        val circularProgressView: CircularProgressView = helper.getView(R.id.circularProgressView)
        circularProgressView.max = item.total
        circularProgressView.setProgress(item.finish)
        if (mIsFinish) {
            //当前页是已完成列表
            helper.setTextColor(R.id.tv_task_author_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_author, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_title_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_name, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_type_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_type, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_release_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_release, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_finish_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_finish, Color.rgb(153, 153, 153))
            // Receives a color resource id, as do all setBackColor and setProgressColor calls
            // here.
            circularProgressView.setBackColor(R.color.white)
            // For task type 2 the ring is hidden, and the text shows the remaining count
            // substituted for "*"; for example, total 7 and finish 5 puts 2 into the string.
            if (item.taskInfo.taskType == 2) {
                //打卡类型
                helper.setText(
                    R.id.tv_un_finish,
                    mContext.getString(R.string.tv_repeat_task_un_finish_at).replace("*", (item.total - item.finish).toString())
                ).setGone(R.id.tv_un_finish, true).setGone(R.id.circularProgressView, false)
            } else {
                // Other task types hide the remaining-count text and show the ring. A fully done
                // task (finish == total) gets a white ring labelled with the earned string;
                // otherwise the ring uses task_circular_bg and the undone label.
                helper.setGone(R.id.tv_un_finish, false).setGone(R.id.circularProgressView, true)
                //设置圆形
                if (item.finish == item.total) {
                    circularProgressView.setBackColor(R.color.white)
                    circularProgressView.setProgressColor(R.color.white)
                    circularProgressView.progressBottomTxt = mContext.getString(R.string.listen_mode_type_has_earning)
                } else {
                    circularProgressView.setBackColor(R.color.task_circular_bg)
                    circularProgressView.setProgressColor(R.color.task_circular_bg)
                    circularProgressView.progressBottomTxt = mContext.getString(R.string.tv_undone)
                }
            }
            // The finish-time row is shown only when every unit is done. It shows the date part of
            // finishTime, or the unknown string when finishTime is null. The start button is
            // always hidden on the completed page.
            helper.setGone(R.id.tv_task_finish_t, item.finish == item.total)
                .setGone(R.id.tv_task_finish, item.finish == item.total)
                .setText(
                    R.id.tv_task_finish, if (item.finishTime != null) {
                        item.finishTime?.split("T")?.get(0) ?: ""
                    } else {
                        mContext.getString(R.string.tv_en_un_known)
                    }
                ).setGone(R.id.tv_start_study, false)

        } else {
            //当前页是待完成列表
            helper.setTextColor(R.id.tv_task_author_t, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_author, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_title_t, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_name, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_type_t, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_type, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_release_t, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_release, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_finish_t, Color.rgb(30, 30, 30))
                .setTextColor(R.id.tv_task_finish, Color.rgb(30, 30, 30))
            // On the pending page the ring always uses task_circular_bg with the earned label,
            // whatever the progress.
            circularProgressView.setBackColor(R.color.task_circular_bg)
            circularProgressView.setProgressColor(R.color.task_circular_bg)
            circularProgressView.progressBottomTxt = mContext.getString(R.string.listen_mode_type_has_earning)

            // A type-2 task already done today swaps the start button to the "studied today"
            // drawable and text and hides the ring. Every other pending task gets the normal start
            // button when finish is 0 and the ring otherwise.
            if (item.taskInfo.taskType == 2 && item.finishToday) {
                //打卡类型，已学
                helper.setBackgroundRes(R.id.tv_start_study, R.drawable.student_study_today_finish)
                    .setText(R.id.tv_start_study, R.string.tv_today_studyed)
                    .setGone(R.id.tv_start_study, true)
                    .setVisible(R.id.circularProgressView, false)
            } else {
                //非打卡类型or未完成的打卡类型
                helper.setBackgroundRes(R.id.tv_start_study, R.drawable.student_study_task_btn_bg)
                    .setText(R.id.tv_start_study, R.string.student_start_study_task_btn_text)
                    .setGone(R.id.tv_start_study, item.finish == 0)
                    .setVisible(R.id.circularProgressView, !(item.finish == 0))
            }
            // Finish-time and remaining-count views belong only to the completed page, so they are
            // removed here because the row may have been recycled from that page.
            helper.setGone(R.id.tv_task_finish_t, false).setGone(R.id.tv_task_finish, false).setGone(R.id.tv_un_finish, false)
        }

        // Replaces any listener left from an earlier bind; the handling runs in
        // onNoDoubleClickListener of this subclass.
        helper.itemView.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(v: View?) {

                // sourceType 2 is the listening-practice case. A pending task opens
                // QuestionListActivity, and a completed one opens AnswerQuestionActivity in review
                // with is_from_task_list_into set. Null fields fall back to "" and the mode to
                // "3". The audio flag is true only when duration is non-zero. The child id is sent
                // as a String here, while the other branch sends mSelectStudentId as a Long.
                if (item.taskInfo.sourceType != null && item.taskInfo.sourceType == 2) {
                    //练听
                    if (!mIsFinish) {
                        AnkoInternals.internalStartActivity(
                            mContext, QuestionListActivity::class.java, arrayOf(
                                "class_task_id" to item.taskInfo.id,
                                "class_res_ids" to (item.taskInfo.getAllResIds() ?: ""),
                                "class_demand" to (item.taskInfo.taskDemand ?: ""),
                                "class_demand_audio" to ((item.taskInfo.duration?.toInt() ?: 0) != 0),
                                "select_class_name" to (item.taskInfo.resName ?: ""),
                                "listen_practice_mode" to (item.taskInfo.questionMode ?: "3"),
                                "class_hour_model_name" to mContext.resources.getString(R.string.listen_practice_task),
                                "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId().toString()
                            )
                        )
                    } else {
                        //跳转到答题页面（回顾）
                        AnkoInternals.internalStartActivity(
                            mContext, AnswerQuestionActivity::class.java, arrayOf(
                                "class_task_id" to item.taskInfo.id,
                                "class_res_ids" to (item.taskInfo.getAllResIds() ?: ""),
                                "class_demand" to (item.taskInfo.taskDemand ?: ""),
                                "class_demand_audio" to ((item.taskInfo.duration?.toInt() ?: 0) != 0),
                                "select_class_name" to (item.taskInfo.resName ?: ""),
                                "listen_practice_mode" to (item.taskInfo.questionMode ?: "3"),
                                "class_hour_model_name" to mContext.resources.getString(R.string.listen_practice_task),
                                //任务列表进来
                                "is_from_task_list_into" to true,
                                "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId().toString()
                            )
                        )
                    }
                } else {
                    // All other tasks pass the whole item, serialized to JSON, so
                    // TeacherTaskInfoActivity gets every field of the row.
                    AnkoInternals.internalStartActivity(
                        mContext, TeacherTaskInfoActivity::class.java, arrayOf(
                            "task_data" to ClassOrJsonUtils.toJson(item),
                            "select_student_id" to mSelectStudentId
                        )
                    )
                }
            }
        })

    }

    /**
     * Reuses the task-row views with other labels: the author slot holds the activity name, the
     * title slot holds the publisher label, and the name slot holds the teacher.
     */
    private fun convertActivity(helper: BaseViewHolder, item: SearchTaskListForStudentResult.TaskListData) {
        helper.itemView.setOnClickListener {
            // Opens the activity detail with the task id as a string; this plain click listener
            // replaces any listener set by convertTask on a recycled row.
            StudentActionDetailStudentActivity.toInstance(mContext, item.taskInfo.id.toString())
        }
        helper.setVisible(R.id.circularProgressView, false)
            .setBackgroundRes(R.id.tv_task_bg, R.color.color_6038c1)
            .setText(R.id.tv_task_author_t, R.string.student_action_name_title_)
            .setVisible(R.id.tv_task_author_t, true).setText(R.id.tv_task_author, item.taskInfo.taskName)
            .setVisible(R.id.tv_task_author, true).setText(R.id.tv_task_title_t, R.string.publisher_title)
            .setVisible(R.id.tv_task_title_t, true)
        if (!TextUtils.isEmpty(item.teacherName)) {
            helper.setText(
                R.id.tv_task_name, item.teacherName?.substring(0, 1) + mContext.getString(R.string.teacher)
            )
        } else {
            helper.setText(R.id.tv_task_name, "")
        }
        // activityClassify is parsed as an index into classifies, and text that is not a number
        // becomes 0. An index outside the list makes getOrNull return null, so the first label is
        // used; for example, "3" picks the composition label and "9" falls back to early reading.
        helper.setVisible(R.id.tv_task_name, true).setText(R.id.tv_task_type_t, R.string.student_action_title_classify_)
            .setVisible(R.id.tv_task_type_t, true)
            .setText(R.id.tv_task_type, classifies.getOrNull(item.taskInfo.activityClassify.toIntOrNull() ?: 0)?.name
                ?: mContext.getString(R.string.early_reading_lead_reading))
            .setVisible(R.id.tv_task_type, true).setText(R.id.tv_task_release_t, R.string.student_action_show_title_)
            .setVisible(R.id.tv_task_release_t, true).setText(R.id.tv_task_release, item.taskInfo.nextShowTime)
            .setVisible(R.id.tv_task_release, true).setVisible(R.id.tv_start_study, false).setVisible(R.id.tv_un_finish, true)
            .setGone(R.id.tv_task_finish_t, false).setGone(R.id.tv_task_finish, false)
        // tv_un_finish is reused here to show how many people finished, with item.finish as the
        // format argument.
        helper.getView<TextView>(R.id.tv_un_finish).apply {
            text = mContext.getString(R.string.finished_n_person, item.finish)
            setTextColor(mContext.getColor(R.color.report_btn_ff1e94d4))
        }
        // The same grey-versus-black choice as task rows, applied to every text view the activity
        // row uses.
        if (mIsFinish) {
            helper.setTextColor(R.id.tv_task_author_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_author, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_title_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_name, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_type_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_type, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_release_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_release, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_finish_t, Color.rgb(153, 153, 153))
                .setTextColor(R.id.tv_task_finish, Color.rgb(153, 153, 153))
        } else helper.setTextColor(R.id.tv_task_author_t, Color.BLACK).setTextColor(R.id.tv_task_author, Color.BLACK)
            .setTextColor(R.id.tv_task_title_t, Color.BLACK).setTextColor(R.id.tv_task_name, Color.BLACK)
            .setTextColor(R.id.tv_task_type_t, Color.BLACK).setTextColor(R.id.tv_task_type, Color.BLACK)
            .setTextColor(R.id.tv_task_release_t, Color.BLACK).setTextColor(R.id.tv_task_release, Color.BLACK)
            .setTextColor(R.id.tv_task_finish_t, Color.BLACK).setTextColor(R.id.tv_task_finish, Color.BLACK)
    }

    /**
     * Lazy, so mContext is first read during binding rather than during construction. The list
     * order defines which activityClassify index maps to which label.
     */
    private val classifies by lazy {
        listOf(
            StudentActionCommonOption(mContext.getString(R.string.early_reading_lead_reading)),
            StudentActionCommonOption(mContext.getString(R.string.tell_a_story)),
            StudentActionCommonOption(mContext.getString(R.string.explain_the_viewpoint)),
            StudentActionCommonOption(mContext.getString(R.string.read_composition_aloud)),
            StudentActionCommonOption(mContext.getString(R.string.other_displays))
        )
    }

    /**
     * Rebinds every row after the flag changes, because colors, buttons and tap targets all depend
     * on mIsFinish.
     */
    fun setIsFinish(type: Boolean) {
        mIsFinish = type
        notifyDataSetChanged()
    }

    /**
     * sourceType 2 takes priority over taskType. Otherwise task types 0, 1 and 2 each have their
     * own string, and any other number falls back to tv_test.
     */
    private fun getTaskTypeStringID(num: Int, sourceType: Int?): Int {
        return if (sourceType != null && sourceType == 2) R.string.listen_practice_task
        else when (num) {
            0 -> R.string.listen_study_task_type_long_time
            1 -> R.string.listen_study_task_type_the_day
            2 -> R.string.listen_study_task_type_repeat
            else -> R.string.tv_test
        }

    }

}
