/*
 * Binds home-screen module rows to one of three layouts by item type. Types 1 and 2 are converted
 * into task list data and filled into a task card or an activity card, and the card is hidden when
 * the conversion gives null. Tapping a task card first picks the current child id and stores it in
 * StudyTaskShared. It then either opens the task screen directly or shows a dialog that lets the
 * user choose touch or remote-control answering. The dialog is kept in selectRemoteModeDialog so
 * that only one is shown at a time, and choosing remote answering posts an EventBus event instead
 * of opening a screen.
 */
package com.xa.heard.ui.mainlisten.adapter

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.mvi.studytasklist.MviStudentTaskListActivity
import com.xa.heard.ui.listeningtask.activity.student.FamilyTaskInfoActivity
import com.xa.heard.ui.questionbank.activity.QuestionListActivity
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.school.activity.StudentActionDetailStudentActivity
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityCache
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityService
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlType
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraKeyValue
import com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox.RcuTreZorBoxKeyValue
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.task.StudyTaskShared
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class UHomeTaskAdapter(data: List<HomeDataBean.HomeModuleBean>):
    BaseMultiItemQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder>(data) {

    // 创建一个持久的dialog属性变量
    var selectRemoteModeDialog: Dialog? = null

    /**
     * The numbers here are the item types that convert switches on, so a new type needs both a
     * layout here and a branch there.
     */
    init {
        /**
         * 添加条目布局
         */
        addItemType(2, R.layout.this_week_listen_study_home_activity_item)
        addItemType(1, R.layout.this_week_listen_study_home_task_item)
        // Type 3 rows get this layout, but convert has no branch for them, so nothing is bound
        // into it.
        addItemType(3, R.layout.this_week_listen_study_home_other_item)
    }

    /**
     * Both branches pass the result of convertToTaskListData, which may be null; each binder then
     * hides its whole card.
     */
    override fun convert(helper: BaseViewHolder, item: HomeDataBean.HomeModuleBean) {
        when (item.itemType) {
            1 -> {
                /**
                 * 绑定普通任务数据
                 */
                convertTaskInfo(helper, item.convertToTaskListData())
            }
            2 -> {
                /**
                 * 绑定活动类型数据
                 */
                convertActivityInfo(helper, item.convertToTaskListData())
            }
        }
    }

    /**
     * 绑定活动类型数据
     */
    private fun convertActivityInfo(
        helper: BaseViewHolder,
        convertToActivityListData: SearchTaskListForStudentResult.TaskListData?
    ) {
        // Rows are recycled, so the card is set visible again here after a null item may have
        // hidden it in the same holder.
        if (convertToActivityListData != null) {

            /**
             * 显示数据模块
             */
            helper.setVisible(R.id.cl_activity, true)

            // 活动名称
            helper.setText(R.id.tv_action_name_activity, convertToActivityListData.taskInfo.taskName)
            // 老师名称
            if (!TextUtils.isEmpty(convertToActivityListData.teacherName)) {
                // Keeps only the first character of the name and appends the teacher string, so
                // "Wang Li" becomes "W" followed by that suffix.
                var teacherName = convertToActivityListData.teacherName.substring(0, 1) + mContext.getString(R.string.teacher)
                helper.setText(R.id.tv_teacher_activity, teacherName)
            }
            // 下次展示时间
            helper.setText(R.id.tv_show_activity, convertToActivityListData.taskInfo.nextShowTime)
            // 学生数量
            val studentCount = convertToActivityListData.taskInfo.studentIds.split(",").filterNot { it.isEmpty() }.size
            // Shows the finished count over the student total, using the format in the string
            // resource.
            helper.setText(R.id.student_action_present_activity, mContext.getString(R.string.finish_person_total_person, convertToActivityListData.finish, studentCount))
            // 活动状态
            helper.setText(R.id.textView35_activity, mContext.getString(if (convertToActivityListData.taskInfo.activityFinished) R.string.listen_study_model_completed_tv else R.string.listen_study_model_complete_tv))

            // Listeners are reassigned on every bind, which replaces the one left by a previous
            // item in a recycled holder.
            helper.getView<View>(R.id.tv_more_activity).setOnClickListener {
                // 更多
                mContext.startActivity(Intent(mContext, MviStudentTaskListActivity::class.java))
            }
            // 设置点击事件
            helper.getView<View>(R.id.cl_item_task_container_activity).setOnClickListener {
                // The date part of nextShowTime, or null when none is found, is passed with the
                // task id as a string to the detail screen.
                val defaultDate = findDate(convertToActivityListData.taskInfo.nextShowTime)
                Log.d("默认日期", "$defaultDate")
                StudentActionDetailStudentActivity
                    .toInstance(
                        mContext,
                        convertToActivityListData.taskInfo.id.toString(),
                        defaultDate)
            }

        } else {
            /**
             * 隐藏模块
             */
            helper.setVisible(R.id.cl_activity, false)
        }

    }


    /**
     * Returns the first run of four digits, dash, two digits, dash, two digits found in src. If
     * there is no match, or any exception is thrown, the result is null.
     */
    private fun findDate(src: String): String? {
        return try {
            // 匹配 yyyy-MM-dd 格式的日期
            val unixTimestampRegex = "\\d{4}-\\d{2}-\\d{2}".toRegex()

            val matchResult = unixTimestampRegex.find(src)
            matchResult?.value
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 绑定普通任务数据
     */
    private fun convertTaskInfo(
        helper: BaseViewHolder,
        convertToTaskListData: SearchTaskListForStudentResult.TaskListData?
    ) {
        // As with the activity card, visibility is set in both branches so that a recycled holder
        // shows the right state.
        if (convertToTaskListData != null) {
            /**
             * 显示数据模块
             */
            helper.setVisible(R.id.cl_task, true)
            // The bar's max is the total and its progress is the finished count, so the bar fills
            // when finish reaches total.
            val pb = helper.getView<ProgressBar>(R.id.progressBar_task)
                pb?.max = convertToTaskListData.total
                pb?.progress = convertToTaskListData.finish
            // The end-time label and value are shown only for taskType 0. The percent uses integer
            // division, with total 0 shown as 0; finish 3 of total 8 gives 300 / 8 = 37%. The end
            // time keeps only the text before the first space.
            helper.setText(R.id.tv_study_title_task, convertToTaskListData.taskInfo.taskName?:"")
                ?.setGone(R.id.tv_end_time_tab_task, convertToTaskListData.taskInfo.taskType != 0)
                ?.setGone(R.id.textView33_task, convertToTaskListData.taskInfo.taskType != 0)
                ?.setText(R.id.tv_progress_task, "${if (convertToTaskListData.total == 0) 0 else convertToTaskListData.finish * 100 / convertToTaskListData.total}" + "%")
                ?.setText(R.id.textView33_task, TimeUtils.formatTimeTZ(convertToTaskListData.taskInfo.endTime).split(" ")[0])
                ?.setText(R.id.tv_task_type_task,getTaskTypeName(convertToTaskListData.taskInfo.taskType, convertToTaskListData.taskInfo.sourceType == 2))

            // AntiShake returns true for a repeated tap on the same view id in quick succession,
            // and such taps are dropped.
            helper.getView<View>(R.id.cl_item_task_container_task)?.setOnClickListener { view ->
                if (AntiShake.instance().check(view.id)){
                    return@setOnClickListener
                }
                /**
                 * 设置当前选中的学生
                 */
                val studentIds = convertToTaskListData.taskInfo.studentIds.split(",")

                // 设置默认选中的孩子
                val currentStudyTaskChildIdStr = StudyTaskShared.currentStudyTaskChildId.toString()
                // Keeps the stored child id if this task lists it; otherwise it uses the first
                // listed id. Splitting an empty string yields [""], so the first id can be empty.
                val currentStudyTaskChildId = studentIds.find { it == currentStudyTaskChildIdStr } ?: studentIds.getOrNull(0)?:"0"

                // An empty id or the literal "null" becomes "0". For example, ids "" give "0",
                // while ids "7,9" with stored id 9 keep "9".
                val finallyCurrentStudyTaskChildId = (if (!TextUtils.isEmpty(currentStudyTaskChildId) && !TextUtils.equals(currentStudyTaskChildId, "null")) currentStudyTaskChildId  else "0") ?: "0"

                // toLong throws on a non-numeric id; the exception is printed and the previously
                // stored id stays in place.
                try {
                    // 校验孩子id格式
                    StudyTaskShared.currentStudyTaskChildId = finallyCurrentStudyTaskChildId.toLong()
                }catch (e: Exception) {
                    e.printStackTrace()
                }

                // The task opens directly when the guide tips are still needed, control is not
                // opened, or the accessibility service is off. The answer-mode dialog appears only
                // when all three checks pass.
                if (RemoteAccessibilityCache.needTipsGuide || !RemoteAccessibilityCache.openedControl || !RemoteAccessibilityService.isAccessibilityServiceEnabled(AApplication.context)) {
                    //  直接打开任务
                    if (convertToTaskListData.taskInfo.sourceType == 2) {
                        mContext.startActivity<QuestionListActivity>(
                            "class_task_id" to convertToTaskListData.taskInfo.id,
                            "class_res_ids" to (convertToTaskListData.taskInfo.resIds ?: ""),
                            "class_demand" to (convertToTaskListData.taskInfo.taskDemand
                                ?: ""),
                            "class_demand_audio" to ((convertToTaskListData.taskInfo.duration
                                ?: 0) != 0),
                            "select_class_name" to (convertToTaskListData.taskInfo.resName
                                ?: ""),
                            "listen_practice_mode" to (convertToTaskListData.taskInfo.questionMode
                                ?: "3"),
                            "class_hour_model_name" to mContext.resources.getString(R.string.listen_practice_task),
                            "select_student_id" to "${StudyTaskShared.currentStudyTaskChildId}",
                        )
                    } else {
                        // Other tasks pass the whole task item as JSON along with the selected
                        // child id, sent as a Long here but as a String for the question list.
                        mContext.startActivity<FamilyTaskInfoActivity>(
                            "task_data" to ClassOrJsonUtils.toJson(convertToTaskListData),
                            "select_student_id" to StudyTaskShared.currentStudyTaskChildId
                        )
                    }

                    return@setOnClickListener
                }

                // 判断是否还有打开选择答题方式的弹窗
                if (selectRemoteModeDialog?.isShowing == true) {
                    return@setOnClickListener
                }

                // 远程控制打开任务并做上提示
                selectRemoteModeDialog = CommonTipsDialog(mContext)
                 .setControlContentView {
                 it.findViewById<TextView>(R.id.tv_tips_title)?.run {
                 this.text = "选择答题方式"
                 this.setTextColor(mContext.resources.getColor(R.color.color_333333))}

                 it.findViewById<TextView>(R.id.tv_tips)?.run {
                 this.text =
                 "触屏作答:将使用点击屏幕完成听学任务\n遥控器作答:将使用遥控器完成听学任务"
                 this.setTextColor(mContext.resources.getColor(R.color.color_333333))}

                 it.findViewById<TextView>(R.id.tv_start_btn)?.run {
                 this.visibility = View.VISIBLE
                 this.text = "触屏作答"}

                 it.findViewById<TextView>(R.id.tv_end_btn)?.run {
                 this.visibility = View.VISIBLE
                 this.text = "遥控器作答"}

                 it.findViewById<View>(R.id.divider_1)?.visibility = View.VISIBLE
                 it.findViewById<View>(R.id.divider_2)?.visibility = View.VISIBLE
                 it.findViewById<TextView>(R.id.tv_confirm_btn)?.visibility = View.GONE}
                 .setLeftCallback {
                 // 触屏作答
                 selectRemoteModeDialog?.dismiss()
                 // The field is cleared before the launch, so a later tap can build a fresh
                 // dialog; the launch matches the direct-open path above.
                 selectRemoteModeDialog = null
                 if (convertToTaskListData.taskInfo.sourceType == 2) {
                 mContext.startActivity<QuestionListActivity>(
                 "class_task_id" to convertToTaskListData.taskInfo.id,
                 "class_res_ids" to (convertToTaskListData.taskInfo.resIds
                     ?: ""),
                 "class_demand" to (convertToTaskListData.taskInfo.taskDemand
                     ?: ""),
                 "class_demand_audio" to ((convertToTaskListData.taskInfo.duration
                     ?: 0) != 0),
                 "select_class_name" to (convertToTaskListData.taskInfo.resName
                     ?: ""),
                 "listen_practice_mode" to (convertToTaskListData.taskInfo.questionMode
                     ?: "3"),
                 "class_hour_model_name" to mContext.resources.getString(R.string.listen_practice_task),
                 "select_student_id" to "${StudyTaskShared.currentStudyTaskChildId}",
                 )
                 } else {
                 mContext.startActivity<FamilyTaskInfoActivity>(
                 "task_data" to ClassOrJsonUtils.toJson(convertToTaskListData),
                 "select_student_id" to StudyTaskShared.currentStudyTaskChildId
                 )
                 }

                 }
                 .setRightCallback {
                 // Remote answering opens no screen here; it only posts the event, which carries
                 // the task data.
                 selectRemoteModeDialog?.dismiss()
                 selectRemoteModeDialog = null

                 // 遥控器作答
                 EventBus.getDefault().post(RemoteControlEvent.RemoteControlStartTaskReplyEvent(
                     printing = when(RemoteControlCache.currentUseRemoteControl) {
                     RemoteControlType.RcuTreZorBox -> RcuTreZorBoxKeyValue.TaskKeyValue(isShortPress = true)
                     RemoteControlType.ZenneTra -> ZenneTraKeyValue.TaskKeyValue(isShortPress = true)
                     }, convertToTaskListData))
                 }
                 .setDismissCallback {
                 //添加任务关闭弹窗

                 if (selectRemoteModeDialog?.isShowing == true) {

                 selectRemoteModeDialog?.dismiss()
                 }
                 selectRemoteModeDialog = null
                 }

                // 显示弹窗
                selectRemoteModeDialog?.show()
            }


            // Opens the full student task list, the same target as the activity card's more
            // button.
            helper.getView<TextView>(R.id.tv_more_task)?.setOnClickListener {
                // 更多
                mContext.startActivity(Intent(mContext, MviStudentTaskListActivity::class.java))
            }
        } else {
            /**
             * 隐藏模块
             */
            helper.setVisible(R.id.cl_task, false)
        }

    }

    /**
     * A sourceType-2 task always gets the practice label whatever its taskType. Otherwise 1 and 0
     * map to their own labels, and any other value, such as 2 or -1, gets the repeat label.
     */
    private fun getTaskTypeName(taskType: Int, isListenTask: Boolean): Int {
        if (isListenTask) {
            return R.string.listen_practice_task
        }
        return when (taskType) {
            1  -> R.string.listen_study_task_type_the_day
            0  -> R.string.listen_study_task_type_long_time
            else -> R.string.listen_study_task_type_repeat
        }
    }

}
