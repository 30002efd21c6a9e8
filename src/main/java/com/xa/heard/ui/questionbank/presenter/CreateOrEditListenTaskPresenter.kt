/*
 * Backs the create-or-edit listening task screen. It keeps the chosen subject code and the chosen
 * children between dialog callbacks, and sends them, with the caller's other fields, in one create
 * request. It reports the outcome back to the view. newInstance attaches the view before any
 * method uses mView. createStudyTask shows a loading view, which is hidden once the result arrives
 * or once the request finishes unsuccessfully.
 */
package com.xa.heard.ui.questionbank.presenter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.ldf.calendar.model.CalendarDate
import com.xa.heard.AApplication
import com.xa.heard.extension.showRemoteControlSelectBottomDialog
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.listeningtask.bean.StudyTaskBean
import com.xa.heard.ui.questionbank.view.CreateOrEditListenTaskView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.dialogs.ChooseFromAllChildrenDialog
import com.xa.heard.utils.dialogs.dialogChooseMode
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CreateStudyTaskResult
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.User

class CreateOrEditListenTaskPresenter: APresenter<CreateOrEditListenTaskView>() {

    private var studyTask: StudyTaskBean? = null

    private var mPlayFrep: Int = 0

    /**
     * Subject code, starting at 2. It is written by the subject dialog as position + 2 and also by
     * getSelectSubjectString.
     */
    internal var mSelectSubject = 2

    /**
     * Each dialog callback replaces this list wholesale rather than merging into it, so it always
     * mirrors the latest pick. It supplies both the displayed names and the ids from
     * getSelectedChildrenIds.
     */
    private val selectedChildren = mutableListOf<FamilyUserResponse.StudentBean>()
    companion object {
        // Use this factory so mView is set before any call that reports to the view.
        fun newInstance(v: CreateOrEditListenTaskView): CreateOrEditListenTaskPresenter {
            val p = CreateOrEditListenTaskPresenter()
            p.mView = v
            return p
        }
    }

    fun showSelectSubjectBottomDialog(tv: TextView) {
        // The current code is passed in to preselect an entry. The callback destructures the
        // chosen position and its label.
        mContext.showRemoteControlSelectBottomDialog(mSelectSubject) { (position, content) ->
            tv.setTextColor(Color.rgb(0,0,0))
            tv.text = content
            // subject codes start at 2
            mSelectSubject = position + 2
        }
    }

    /**
     * Appends a fixed end-of-day time to today's date, giving "yyyy-MM-dd 23:59:59".
     */
    fun getToDayEndTime(): String {
        return formatRequestDateData(CalendarDate())+ " 23:59:59"
    }

    /**
     * Builds "yyyy-MM-dd", zero-padding month and day below 10. A null date yields an empty
     * string.
     */
    private fun formatRequestDateData(mDateTime: CalendarDate?): String {
        var date = ""
        if (mDateTime == null) {
            return date
        } else {
            date = StringBuilder(date).append(mDateTime.year).append("-").toString()
            // For example, month 3 becomes "03-" and month 11 stays "11-".
            if (mDateTime.month < 10) {
                date = StringBuilder(date).append("0").append(mDateTime.month).append("-").toString()
            } else {
                date = StringBuilder(date).append(mDateTime.month).append("-").toString()
            }
            if (mDateTime.day < 10) {
                date = StringBuilder(date).append("0").append(mDateTime.day).toString()
            } else {
                date = StringBuilder(date).append(mDateTime.day).toString()
            }
            return date
        }
    }

    fun getSelectSpinner(): Int = mSelectSubject

    /**
     * This also stores code as the current subject. Any code other than 2 or 3 maps to the
     * encyclopedia label.
     */
    fun getSelectSubjectString(code: Int): String {
        mSelectSubject = code
        var subject = ""
        subject = when (code) {
            2 -> AApplication.getTxtString(com.xa.heard.R.string.chinese_listen)
            3 -> AApplication.getTxtString(com.xa.heard.R.string.english_listen)
            else -> AApplication.getTxtString(com.xa.heard.R.string.encyclopedia_listen)
        }
        return subject
    }

    fun createStudyTask(resIds: String, task_name: String, org_id: Long, start_time: String, end_time: String, task_type: Int,
                        task_status: String, task_demand: String, student_ids: String,
                        student_groups: String, res_name: String, daily_quantity: Int,
                        subjectCode: Int, duration: Int,
                        groupList: String, questionMode: String) {

        mView?.showLoadView()
        Request.request(HttpUtil.resource().createTask(resIds, task_name, org_id, start_time, end_time, task_type,
            task_status, task_demand, student_ids, student_groups, res_name, daily_quantity, subjectCode,
            duration, groupList, 1, 2, questionMode), "创建听练任务", object : Result<CreateStudyTaskResult>() {
            override fun get(response: CreateStudyTaskResult?) {
                mView?.hideLoadView()
                // A null response or ret false counts as failure.
                val isSuc = response != null && response.ret

                // Error code "50001" is reported as failure even when ret is true, with 0 in place
                // of the result data.
                if (!isSuc || TextUtils.equals(response?.err_code, "50001")) {
                    mView.onCreateType(false, response?.err_msg ?: "", 0)
                    return
                }

                // response is non-null here because isSuc passed.
                mView.onCreateType(response!!.ret, response.err_msg ?: "", response.data)
            }

            // get hides the loading view itself. When the request ends unsuccessfully, it is
            // hidden here as well.
            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                }
            }

        })
    }

    fun chooseListenMode(selectModeStr: String){
        // Only the first chosen item's content reaches the view. An empty choice changes nothing.
        mContext.dialogChooseMode(1,selectModeStr){
            if(it.isNotEmpty()){
                mView?.callbackSelectMode(it.first().content)
            }
        }
    }

    fun chooseChildren(getChildrenCallback:(names:String)->Unit){
        // Ids of the current selection are handed to the dialog so those children start checked.
        val checkedIds = mutableListOf<String>()
        selectedChildren.forEach {
            checkedIds.add(it.id.toString())
        }
        ChooseFromAllChildrenDialog.build(
            User.orgId().toString(),
            mContext,
            true,
            checkedIds,{
                // Clears the selection and shows a message that can lead to EditChildInfoActivity
                // in create mode.
                selectedChildren.clear()
                mContext.dialogShowMessageToDoSecond(0) { EditChildInfoActivity.newInstance(null,mContext,OpenActivityStatus.create) }
            },{
                selectedChildren.clear()
            }, {
                // A single pick replaces the whole selection and refreshes the displayed names.
                selectedChildren.clear()
                selectedChildren.add(it)
                getChildrenCallback(StringFormatUtils.formatStudentNames(selectedChildren))
            }, {
                // An empty multi-pick keeps the previous selection and skips the callback.
                if (it.isNotEmpty()) {
                    selectedChildren.clear()
                    selectedChildren.addAll(it)
                    getChildrenCallback(StringFormatUtils.formatStudentNames(selectedChildren))
                }
            })
    }

    fun getSelectedChildrenIds() = StringFormatUtils.formatStudentIds(selectedChildren)

}
