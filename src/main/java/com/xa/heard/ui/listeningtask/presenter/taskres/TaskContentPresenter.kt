/*
 * Turns a comma-separated string of resource ids into display items for a task's content list. It
 * fetches details for all ids in one request and pairs each returned entry with an id by position.
 * The view receives a list through callbackToBeEditedData on both the get path and the isGet false
 * path.
 */
package com.xa.heard.ui.listeningtask.presenter.taskres

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.bean.TaskContentItemBean
import com.xa.heard.ui.listeningtask.view.taskres.TaskContentView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchResInfoResponse

class TaskContentPresenter : APresenter<TaskContentView>() {

    companion object {
        fun newInstance(): TaskContentPresenter {
            return TaskContentPresenter()
        }

        fun newInstance(v: TaskContentView): TaskContentPresenter {
            val presenter = TaskContentPresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * 根据资源ids获取资源详情
     */
    fun searchResInfo(res_ids: String) {
        mView.showLoadView()
        // The split ids are matched to result entries by index, so the entries are expected in the
        // same order as the ids.
        val split = res_ids.split(",")
        val list = ArrayList<TaskContentItemBean>()
        Request.request(HttpUtil.resource().searchResInfo(res_ids, "0"), "根据资源ids获取资源详情", object : Result<SearchResInfoResponse>() {
            override fun get(result: SearchResInfoResponse?) {
                mView.hideLoadView()
                if (result != null && result.ret && result.data != null) {
                    for (i in result.data!!.indices) {
                        // A poster starting with https is used as is; any other value is treated
                        // as a path and prefixed with a fixed image host.
                        list.add(
                            TaskContentItemBean(
                                split[i], result.data!![i].res_info.name,
                                if (result.data!![i].res_info.poster.startsWith("https")) result.data!![i].res_info.poster else "https://images.cdn.example/" + result.data!![i].res_info.poster,
                                result.data!![i].res_info.duration
                            )
                        )
                    }
                }
                // Called even when ret is false or data is null, and then the list is empty.
                mView.callbackToBeEditedData(list)
            }

            // When isGet is false, the view still gets a list, empty, so it never waits without an
            // answer.
            override fun over(isGet: Boolean) {
                if (!isGet) {
                    mView.callbackToBeEditedData(ArrayList())
                    mView.hideLoadView()
                }
            }
        })
    }
}
