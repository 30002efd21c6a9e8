/*
 * Loads one student's question answers for a task and hands them to the view. The request's result
 * callbacks show and hide the loading indicator and set the network-error display.
 */
package com.xa.heard.ui.listeningtask.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.bean.SearchQuestionInfoBean
import com.xa.heard.ui.listeningtask.view.TaskQuestionListView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class TaskQuestionListPresenter : APresenter<TaskQuestionListView>() {

  companion object {
    fun newInstance(v: TaskQuestionListView): TaskQuestionListPresenter {
      return TaskQuestionListPresenter().apply { mView = v }
    }
  }

  fun requestStudentQuestionAnswer(taskId: String, stuId: String) {
    // 显示加载提示框
    mView.showLoadView()
    Request.request(HttpUtil.resource().searchQuestionInfo(taskId, stuId), "获取任务详情",
        object : Result<SearchQuestionInfoBean>() {

          override fun get(response: SearchQuestionInfoBean) {
            mView.hideLoadView()
            // 页面有数据 不显示错误
            mView.showNetError(false, response.data?.taskInfo?.isEmpty() == false)

            if (response.ret) {
              // When ret is false the view gets no callback; a null list is passed on as an empty
              // list.
              mView?.callbackStudentQuestionAnswer(response.data?.taskInfo ?: emptyList())
            }
          }

          override fun over(success: Boolean) {
            // Only on an unsuccessful outcome does this path hide the loader and show the error
            // with no data present.
            if (!success) {
              mView.hideLoadView()
              mView.showNetError(true, false)
            }
          }

        })
  }

}
