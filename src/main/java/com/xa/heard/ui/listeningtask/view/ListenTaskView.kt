/*
 * Callbacks for the teacher's task list. Tasks can arrive already split into in-progress, ended
 * and not-started lists, as one flat list, per day, or per status code.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import com.xa.heard.view.AppView

/**
 * 任务列表
 */
interface ListenTaskView : AppView{
    fun callbackSearchTaskList(mInProgressList: List<SearchTaskListResult.DataBean>,
                               mEndList: List<SearchTaskListResult.DataBean>,
                               mHasNotStartedList: List<SearchTaskListResult.DataBean>)


    fun searchTaskList(data_list:List<SearchTaskListResult.DataBean>)

    fun resultSearchTaskForDay(taskStatus:Int,list:List<SearchTaskListResult.DataBean>)

    fun resultTaskListAtStatus(status:Int,data:List<SearchTaskListResult.DataBean>)
    /**
     * This overload also passes start and end numbers along with the list for the status.
     */
    fun resultTaskListAtStatus(status:Int,data:List<SearchTaskListResult.DataBean>,
                               startNum:Int,endNum:Int)

    fun resultAllTaskListSuccess()

}
