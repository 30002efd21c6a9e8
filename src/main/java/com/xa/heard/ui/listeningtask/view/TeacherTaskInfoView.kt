/*
 * Contract for a teacher listening-task screen: the implementer receives resource lists, task
 * details, question lists and the outcomes of push and delete requests, and it also hands back the
 * selected student id and its current audio resources.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.view.AppView

import java.util.ArrayList

interface TeacherTaskInfoView : AppView {
    fun getResDataList(searchType: Int, mList: ArrayList<ResBean.ItemsBean>)

    fun getSelectStudentId(): Long
    /**
     * The task data can be null, so implementations must handle a missing task.
     */
    fun updateTaskInfoData(data: SearchTaskListForStudentResult.TaskListData?)
    fun onFinishActivity()
    fun requestResIdsInfoDataError(msg: String)
    fun resultQuestionListData(list: List<SearchQuestionResponse.QuestionInfoData>)
    fun pushListenTaskSuccess()
    fun onDelTaskStatus(type: Boolean)
    fun getAudioResData(): ArrayList<ResBean.ItemsBean>
}
