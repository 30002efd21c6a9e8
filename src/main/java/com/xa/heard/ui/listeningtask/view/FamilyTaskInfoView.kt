/*
 * Callbacks for one student's family task detail screen. The screen supplies the selected student
 * id and its current audio list. It receives resource lists tagged with a search type, the task
 * data (which may be null), question lists, the push, delete and error results, and a request to
 * finish.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.view.AppView

interface  FamilyTaskInfoView: AppView {
    /**
     * searchType tells the view which request produced the list; the list may be empty.
     */
    fun getResDataList(searchType:Int,mList:ArrayList<ResBean.ItemsBean>)
    fun getSelectStudentId():Long
    fun getAudioResData(): ArrayList<ResBean.ItemsBean>

    fun requestResIdsInfoDataError(msg: String)
    fun pushListenTaskSuccess()
    fun updateTaskInfoData(data: SearchTaskListForStudentResult.TaskListData?)
    fun resultQuestionListData(list: List<SearchQuestionResponse.QuestionInfoData>)
    fun onDelTaskStatus(type: Boolean)
    fun onFinishActivity()
}
