/*
 * Presenter for the screen that creates a family listening task. It holds the form choices
 * (subject code, play frequency, daily resource count, end time and selected children), and its
 * bottom-dialog methods write each choice into both a TextView and the matching field.
 * createStudyTask later sends those fields to the server, so the dialogs and chooseChildren or
 * requestAllChildren must run before it. Server results go back through mView, or as an EventBus
 * event for the resource name.
 */
package com.xa.heard.ui.listeningtask.presenter.student

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.ldf.calendar.model.CalendarDate
import com.xa.heard.R
import com.xa.heard.extension.showEveryDayPlaySelectBottomDialog
import com.xa.heard.extension.showRemoteControlSelectBottomDialog
import com.xa.heard.extension.showSelectFrequencyBottomDialog
import com.xa.heard.extension.showTaskTypeSelectBottomDialog
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.eventbus.listentask.UpdateTaskNameEvent
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.listeningtask.bean.StudyTaskBean
import com.xa.heard.ui.listeningtask.view.student.CreateFamilyTaskView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.dialogs.ChooseFromAllChildrenDialog
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CreateStudyTaskResult
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.TeacherCreateConfigShared
import org.greenrobot.eventbus.EventBus

/**
 * Results reach the screen through mView, and dialogs are built on mContext; both come from
 * APresenter.
 */
class CreateFamilyTaskPresenter: APresenter<CreateFamilyTaskView>() {

    private var studyTask: StudyTaskBean? = null
    /**
     * Stores the zero-based dialog position; it is sent and reported as one more than the stored
     * value.
     */
    var mPlayFrequency = 0 //播放次数
    /**
     * Holds a subject code, 2 or 3, not a dialog position; getSelectSubjectName maps any other
     * value to the encyclopedia label.
     */
    var mSelectSubject = 2//任务科目 2语文 3英语
    /**
     * Stays empty until showSelectDayPlayBottomDialog or setEdnTime fills it.
     */
    var mEndTime = "" //结束时间
    private var mStartTime = "" //开始播放时间
    /**
     * Starts from the saved config; after a dialog pick it is position plus one, so at least 1.
     */
    var mSelectEveryDay = TeacherCreateConfigShared.getDailyViewSave() //每日播放资源数量

    /**
     * Shared by chooseChildren and requestAllChildren; getSelectedChildrenIds builds its result
     * from this list.
     */
    private val selectedChildren: MutableList<FamilyUserResponse.StudentBean> = mutableListOf()



    companion object{
        @SuppressLint("CheckResult")
        fun newInstance(v: CreateFamilyTaskView): CreateFamilyTaskPresenter {
            val Presenter = CreateFamilyTaskPresenter()
            // mView must be assigned before any request callback runs, since every callback calls
            // it unguarded.
            Presenter.mView = v
            return Presenter
        }
    }


    /** 创建听学任务
     * @param resIds 听学任务内容(资源id数组格式)
     * @param task_type 任务类型（错题任务-1、挑战任务2、练习任务3、自由听学任务5 ）
     * @param task_name 任务名称
     * @param task_demand 任务要求
     * @param res_name 修改后的任务名称
     * @param duration 任务时长（分钟）
     * @param groupList 所选小组
     * @param studentIds 所选分组的指定学生
     */
    fun createStudyTask(resIds: String,task_type: Int,task_name:String,task_demand:String,
                        res_name:String,duration:Int,groupList:String,studentIds:String) {

        // The start time is stamped only when the request is sent, not when the form is opened.
        mStartTime = TimeUtils.getCurrectTime(System.currentTimeMillis())

        /**
         * resources ：  后缀为数据库内所有的 ID，资源用 IDs 举例： "[\"4\", \"38\", \"58\"]",  //（后缀为资源 ID）
         * task_name ： 任务名称
         * task_demand ： 任务要求
         * task_type ： 任务类型  5：自由 2：挑战 3 练习
         * can_reset : 是否能重置
         * res_name : 听学资源名称 （自由听学任务 必传）
         * expired_at: 过期日
         * repeat：每日播放数量（自由听学任务 必传）
         * pattern：任务科目 2语文 3英语
         * task_student_ids :[75]
         */
        Request.request(HttpUtil.resource()
            .createTask(resources = resIds,
                task_demand = task_demand, task_name = task_name ,
                task_type = task_type, can_reset = "y",
                expired_at = -1,
                class_room_id = "",
                task_student_ids = studentIds ,
                res_name = res_name, start_time = mStartTime,
                repeat = mSelectEveryDay, end_time = mEndTime ,pattern = mSelectSubject,
                play_time = duration, play_group = groupList , isBeUsed3d = mPlayFrequency+1,
                need_pass_count = 1,appMode = "0"),
            "创建听学任务",object : Result<CreateStudyTaskResult>(){
                override fun get(response: CreateStudyTaskResult) {
                    // Success needs ret true and an error code other than "50001"; a true ret with
                    // that code is still reported as a failure.
                    if (response.ret && !TextUtils.equals(response.err_code, "50001")) {
                        mView.onCreateType(true, response.err_msg ?: "", response.data)
                    } else {
                        // On failure the view gets 0 in place of the response data.
                        mView.onCreateType(false, response.err_msg, 0)
                    }
                }

                // Loading and error UI are left unchanged here, so any failure handling is up to
                // the view through onCreateType.
                override fun over(isSuccess: Boolean) {

                }

            })
    }





    /**
     * 选择任务科目
     */
    @SuppressLint("SetTextI18n")
    fun showSelectSubjectBottomDialog(tv: TextView) {
        mContext.showRemoteControlSelectBottomDialog(mSelectSubject) { (position, string) ->
            tv.setTextColor(Color.rgb(0,0,0));
            tv.text = string
            // Dialog position 0 becomes code 2 and position 1 becomes code 3.
            mSelectSubject = position + 2
        }
    }


    /**
     * 选择每日播放数量
     */
    @SuppressLint("SetTextI18n")
    fun showSelectDayPlayBottomDialog(tv :TextView,time:TextView) {
        // Sets a default end time of one day ahead before the dialog opens, so an end time exists
        // even if nothing is picked.
        if (mEndTime.isEmpty()) {
            mEndTime = TimeUtils.getNowDateAfterForDay(1)
        }

        mContext.showEveryDayPlaySelectBottomDialog(mSelectEveryDay) { (position, string) ->
            tv.setTextColor(Color.rgb(0,0,0))
            tv.setText(string)
            mSelectEveryDay = position + 1
            // With no resources selected, the task runs for one day whatever the daily count is.
            if (mView.getSelectResCount() == 0) {
                //当没有选择资源时，默认播放1天
                val dateBack = TimeUtils.getNowDateAfterForDay(1)
                // The first space-separated part is the date; the time part is dropped for
                // display.
                val finalValues = dateBack.split(" ") //去掉时分秒，只保留年月日
                var tvDateString = mContext.getString(R.string.time_cs_calculation)
                // The string resource holds placeholders: each "-" becomes the date and each "*"
                // becomes the day count.
                tvDateString =
                    tvDateString.replace("-", finalValues.get(0), false).replace("*", "1", false)
                time.text = tvDateString
                mEndTime = dateBack

            } else {
                //余数
                val remainder = mView.getSelectResCount() % mSelectEveryDay
                //需要天数
                val dayCount =
                    ((mView.getSelectResCount() - remainder) / mSelectEveryDay) + if (remainder == 0) 0 else 1

                // The stored end time keeps its time part; only the displayed text is cut to the
                // date.
                val dateBack = TimeUtils.getNowDateAfterForDay(dayCount)
                mEndTime = dateBack
                val finalValues = dateBack.split(" ") //去掉时分秒，只保留年月日

                var tvDateString = mContext.getString(R.string.time_cs_calculation)

                tvDateString =
                    tvDateString.replace("-", finalValues.get(0), false)
                        .replace("*", dayCount.toString(), false)

                time.setText(tvDateString)

            }

        }
    }


    fun getSelectEveryDay(): Int {
        return mSelectEveryDay
    }

    /**
     * 获取结束时间
     */
    fun getEndTime(): String {
        return mEndTime
    }

    //设置结束时间
    fun setEdnTime(time:String){
        mEndTime = time
    }



    /** 设置默认播放资源名称
     */
    fun getResById(resID :String){
        // Failures are ignored, and no loading tag is passed, so the task name simply stays
        // unchanged.
        Request.request(HttpUtil.resource()
            .getResById(resID),
            "", object : Result<ResultBean<ResBean.ItemsBean>>() {
                override fun get(response: ResultBean<ResBean.ItemsBean>) {
                    // The name goes out through EventBus instead of mView, so a subscriber must be
                    // registered to receive UpdateTaskNameEvent.
                    if (response.ret) {
                        //通知更新资源名称
                        EventBus.getDefault().post(UpdateTaskNameEvent(response.data.name))
                    }
                }

                override fun over(isSuccess: Boolean) {

                }

            })

    }





    /**
     * 选择任务类型
     */
    fun showSelectTaskTypeBottomDialog(tv: TextView, selectCode: Int) {
        mContext.showTaskTypeSelectBottomDialog(selectCode) { (position, string) ->
            tv.text = string;
            // The raw zero-based position goes to the view, which maps it to a task type.
            mView.updateSelectTaskType(position)
        }
    }

    /**
     * 选择任务科目
     */
    fun getSelectSubject(): Int {
        return mSelectSubject
    }

    /**
     * 选择任务科目字符串
     */
    fun getSelectSubjectName(): Int {

        // Maps the subject code to a label resource id for display.
        return when (mSelectSubject) {
            2 -> R.string.chinese_listen
            3 -> R.string.english_listen
            else -> R.string.encyclopedia_listen
        }
    }

    /**播放次数选择
     */
    fun showSelectPlayFrequencyDialog(tv :TextView) {
        mContext.showSelectFrequencyBottomDialog(mPlayFrequency){
                (position, string) ->
            tv.text = string
            // Storing the position keeps it aligned with the index the dialog is opened with next
            // time.
            mPlayFrequency = position
        }
    }

    fun getPlayFrequency():Int {
        // Adds one to match the isBeUsed3d value sent by createStudyTask.
        return (mPlayFrequency + 1)
    }




    @SuppressLint("CheckResult", "СpEx")
    fun getToDayEndTime(): String {
        val calendar = CalendarDate()
        // Appends a fixed end-of-day time to the date built from a newly constructed CalendarDate.
        return formatRequestDateData(calendar) + " 23:59:59"
    }



    private fun formatRequestDateData(date: CalendarDate?): String{
        // A null date gives an empty string; the only caller here never passes null.
        if (null == date){
            return ""
        }
        var dateStr = "${date.year}-"
        // Month and day are zero-padded to two digits; month 3 and day 7 give "03-07" after the
        // year.
        dateStr += if (date.month < 10) "0${date.month}-" else "${date.month}-"
        dateStr += if (date.day < 10) "0${date.day}" else date.day
        return dateStr
    }


    fun chooseChildren(getChildrenCallback: (string: String) -> Unit) {
        // The current selection is passed as ids so the dialog can show those children as already
        // chosen.
        val list: MutableList<String> = mutableListOf()
        selectedChildren.forEach {
            list.add(it.id.toString())
        }
        ChooseFromAllChildrenDialog.build(
            orgId = User.orgId().toString(),
            mContext,
            canMulti = true,
            selectChildIds = list,
            familyNoChild = {
                selectedChildren.clear()
                mContext.dialogShowMessageToDoSecond(0) {
                    // Opens child creation after the user confirms, since the family has no child
                    // to assign yet.
                    EditChildInfoActivity.newInstance(
                        ctx = mContext,
                        status = OpenActivityStatus.create,
                    )
                }

            },
            familyNoEligibleChild = {
                selectedChildren.clear()
            },
            familyOneEligibleChild = {
                selectedChildren.clear()
                selectedChildren.add(it)
                getChildrenCallback(StringFormatUtils.formatStudentNames(selectedChildren))
            },
            familyManyEligibleChild = {
                if (it.isNotEmpty()) {
                    // An empty multi-pick leaves the previous selection in place and skips the
                    // callback.
                    selectedChildren.clear()
                    selectedChildren.addAll(it)
                    getChildrenCallback(StringFormatUtils.formatStudentNames(selectedChildren))
                }
            })
    }

    /**
     * Reads the current selection, so it is empty while requestAllChildren is still loading.
     */
    fun getSelectedChildrenIds() = StringFormatUtils.formatStudentIds(selectedChildren)



    /**
     * 获取所有孩子
     */
    fun requestAllChildren() {
        mView.showLoadView()
        // The selection is cleared before the request, so a failed request leaves no children
        // selected.
        selectedChildren.clear()
        Request.request(HttpUtil.user()
            .searchChildrenList("5", null,User.orgId().toString()),
            "获取所有孩子", object : Result<SearchChildDataResponse>() {
                override fun get(response: SearchChildDataResponse) {
                    // Runs for any delivered response, so the loader is hidden and the error state
                    // is cleared even when ret is false.
                    mView.hideLoadView()

                    mView.showNetError( false )
                    if (response.ret){
                        // The view and the default selection both get the list sorted by
                        // descending id.
                        mView.resultGetAllChildren( response.data.sortedByDescending { it.id })
                        // With at most one child, that child is selected automatically; an empty
                        // list selects nothing.
                        if (  response.data.size <= 1){
                            /*只有一个孩子时默认选中*/
                            selectedChildren.addAll(response.data.sortedByDescending { it.id })
                        }
                    }else{
                        mView.resultGetAllChildren( mutableListOf() )
                    }
                }
                override fun over(isSuccess: Boolean) {
                    // get already handled the success case; this branch handles transport failure,
                    // where get never runs.
                    if (!isSuccess){
                        mView.hideLoadView()
                        mView.showNetError(true)
                    }
                }

            })
    }

}
