/*
 * Presenter for a student's task screens, working through mView and mContext inherited from
 * APresenter. It loads the teacher's tasks split into in-progress and finished lists, children's
 * tasks for a given status, and the organisation's children keyed by id. It also runs a three-step
 * play-mode flow: fetch the current mode, show a choice dialog, then send the chosen mode back.
 * Most requests show the loading view before sending and hide it in get or on over(false).
 */
package com.xa.heard.ui.listeningtask.presenter.student

import android.text.TextUtils
import com.xa.heard.constant.AppStatusConstant
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.bean.TaskPlayModeBean
import com.xa.heard.ui.listeningtask.bean.UpdateTaskPlayModeResultBean
import com.xa.heard.ui.listeningtask.view.student.StudyTaskListView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseMode
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.study.SearchChildrenTaskResponse
import com.xa.heard.utils.shared.User
import java.util.TreeMap

//学生任务的P
class StudyTaskListPresenter : APresenter<StudyTaskListView>() {

    companion object {

        /**
         * This factory leaves mView unset. Any method that touches the view depends on mView being
         * assigned some other way before it is called.
         */
        fun newInstance(): StudyTaskListPresenter {
            return StudyTaskListPresenter()
        }

        fun newInstance(view: StudyTaskListView): StudyTaskListPresenter {
            return StudyTaskListPresenter().apply {
                this.mView = view
            }
        }
    }

    /**
     * No loading view is shown before this request. The view is only hidden on the error paths
     * below.
     */
    fun searchTeacherTaskList() {
        Request.request(HttpUtil.resource().searchTeacherTask(), "获取任务（家庭版）",
            object : Result<SearchTaskListForStudentResult>() {
                override fun get(response: SearchTaskListForStudentResult?) {
                    // The error branch runs only when err_code is non-null, is not "200" and
                    // equals the text "null". Every other response, including a null one, reaches
                    // the view with empty lists replacing missing data.
                    if (response?.err_code != null && response.err_code != "200"
                        && TextUtils.equals(response.err_code, "null")
                    ) {
                        StandToastUtil.showNewMsg(response.err_msg)
                        mView.hideLoadView()
                        mView.showNetWorkError(response.err_msg)
                    } else {
                        mView.searchTeacherStudyTask(
                            response?.data?.conductList ?: arrayListOf(),
                            response?.data?.finishList ?: arrayListOf()
                        )
                    }
                }

                // Any errCode other than 200 toasts the message, hides loading and shows the
                // network error with an empty string for a null message. The base handler still
                // decides the return value.
                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    if (errCode != 200) {
                        StandToastUtil.showNewMsg(errMsg)
                        mView.hideLoadView()
                        mView.showNetWorkError(errMsg ?: "")
                    }
                    return super.fail(errCode, errMsg)
                }

                // Failure handling for this request happens in fail, so over adds nothing.
                override fun over(success: Boolean) {
                }
            })
    }

    /**
     * Month and date are both null, so tasks are filtered only by status and paging. The status is
     * echoed back so the view can tell which list the result belongs to.
     */
    fun searchChildrenTaskList(status: Int, stuId: Long, start: Int, end: Int) {
        mView.showLoadView()
        Request.request(
            HttpUtil.resource()
                .searchChildrenListenTask(status, stuId, start, end, null, null), "",
            object : Result<SearchChildrenTaskResponse>() {
                override fun get(response: SearchChildrenTaskResponse?) {
                    mView.hideLoadView()
                    mView.resultSearchChildrenTaskList(
                        status,
                        response?.data ?: arrayListOf()
                    )
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * The TreeMap orders entries by ascending id whatever the insertion order. For example, ids 7,
     * 3 and 9 are inserted as 9, 7, 3 but iterate as 3, 7, 9. A repeated id keeps the entry
     * inserted last.
     */
    fun requestSearchStuList() {
        val childrenData =
            TreeMap<Long, FamilyUserResponse.StudentBean>()
        Request.request(
            HttpUtil.user().searchChildrenList("5", null, User.orgId().toString()),
            "获取学生列表",
            object : Result<SearchChildDataResponse>() {
                override fun get(response: SearchChildDataResponse?) {
                    if (response?.data != null) {
                        response.data.sortedByDescending { it.id }.forEach {
                            childrenData[it.id] = it
                        }
                        // The view is called only when data is non-null, so an empty response
                        // triggers no callback.
                        mView.callbackSearchChildrenData(childrenData)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * This is the first step of the play-mode flow. Its result opens the dialog rather than going
     * to the view.
     */
    fun getStudentTaskPlayMode(stuId: Long) {
        mView.showLoadView()
        Request.request(
            HttpUtil.user().getStudentTaskPlayMode(stuId),
            "获取学生任务播放模式",
            object : Result<TaskPlayModeBean>() {
                override fun get(response: TaskPlayModeBean) {
                    mView.hideLoadView()
                    showDialogUpdateTaskPlayMode(
                        stuId,
                        if (response.ret && response.data != null) response.data?.taskPlayMode ?: 0 else 0
                    )
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            }
        )
    }

    /**
     * 弹框 - 更改任务播放模式
     */
    private fun showDialogUpdateTaskPlayMode(stuId: Long, mode: Int) {
        // The current mode is turned into its display string for the dialog. When the user
        // confirms, only the first selected item's content is mapped back to an int, and an empty
        // selection sends nothing.
        mContext.dialogChooseMode(
            2,
            AppStatusConstant.taskPlayModeIntMappingString(mContext, mode)
        ) { selectList ->
            if (selectList.isNotEmpty()) {
                updateStudentTaskPlayMode(
                    stuId,
                    AppStatusConstant.taskPlayModeStringMappingInt(
                        mContext,
                        selectList[0].content
                    )
                )
            }
        }
    }

    /**
     * 更改学生任务播放模式
     */
    private fun updateStudentTaskPlayMode(stuId: Long, mode: Int) {
        // The mode is sent as its decimal string, for example 2 becomes "2".
        mView.showLoadView()
        Request.request(
            HttpUtil.user().updateStudentTaskPlayMode(stuId, mode.toString()),
            "更改学生任务播放模式",
            object : Result<UpdateTaskPlayModeResultBean>() {
                override fun get(response: UpdateTaskPlayModeResultBean) {
                    mView.hideLoadView()
                    // A false ret, or a result that is not exactly true, toasts the server's
                    // err_msg.
                    if (response.ret && response.data?.result == true) {

                    } else {
                        StandToastUtil.showNewMsg(response.err_msg)
                    }
                }

                // This hides the loading view when get was never reached.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            }
        )
    }
}
