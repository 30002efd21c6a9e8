/*
 * Reconciles the teacher resource topics returned by the server with the task-wide selection held
 * in CreateListenTaskActivity.mSelectResAll, and writes the user's choices back into it.
 * requestTeacherResTopics reads that shared list to mark each returned DataBean as fully selected,
 * partly selected or unselected, then hands the list to the view. The view edits those flags and
 * counts, and saveSelectTopics folds them back into mSelectResAll. mView must point to a view
 * before either method runs, which the one-argument newInstance arranges.
 */
package com.xa.heard.ui.listeningtask.presenter.taskres

import android.util.Log
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.view.taskres.AddTeacherResContentListTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse

class AddTeacherResContentListTaskPresenter : APresenter<AddTeacherResContentListTaskView>() {

    companion object {
        fun newInstance(): AddTeacherResContentListTaskPresenter {
            return AddTeacherResContentListTaskPresenter()
        }

        fun newInstance(v: AddTeacherResContentListTaskView): AddTeacherResContentListTaskPresenter {
            val presenter = AddTeacherResContentListTaskPresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * 获取教师资源目录
     */
    fun requestTeacherResTopics() {
        mView.showLoadView()
        Request.request(HttpUtil.resource().queryTeacherContent(), "获取教师资源目录", object : Result<QueryTeacherResContentResponse>() {
            override fun get(result: QueryTeacherResContentResponse?) {
                mView.hideLoadView()
                if (result != null && result.ret) {
                    // Group ids are collected as strings in the same order as mSelectResAll, so a
                    // position in selectIds is also a position in mSelectResAll, which the lookup
                    // below relies on.
                    val selectIds = ArrayList<String>()
                    CreateListenTaskActivity.mSelectResAll.forEach {
                        selectIds.add(it.groupId.toString())
                    }

                    result.data?.forEach {
                        if (selectIds.isNotEmpty() && selectIds.contains(it.rmsUserfileGroup.id)) {
                            val data = CreateListenTaskActivity.mSelectResAll[selectIds.indexOf(it.rmsUserfileGroup.id)]
                            Log.d("show_lg10_text", "get: ${data.resCount}")
                            // A stored count that differs from the topic's res_count means only
                            // part of the topic was chosen: with res_count 5 and a stored resCount
                            // of 3, the topic shows 3 selected and isSelect false, while equal
                            // counts mark it fully selected.
                            if (data.resCount != it.res_count) {
                                it.selectCount = data.resCount
                                it.selectIds = data.resIds
                                it.isSelect = false
                            } else {
                                it.resIds = data.resIds
                                it.isSelect = true
                                it.selectCount = it.res_count
                                it.selectIds = data.resIds
                            }
                        } else {
                            // Topics not in the shared selection are reset to unselected with a
                            // zero count.
                            it.isSelect = false
                            it.selectCount = 0
                        }
                    }
                    mView.callbackTeacherResTopics(result.data ?: ArrayList())
                } else {
                    // A null result or ret false still answers the view, with an empty list.
                    mView.callbackTeacherResTopics(ArrayList())
                }
            }

            // Hides the loading view only when isGet is false, the case not covered by the hide in
            // get.
            override fun over(isGet: Boolean) {
                if (!isGet) {
                    mView.hideLoadView()
                }
            }

        })
    }

    // 保存从当前目录下面选择的内容
    fun saveSelectTopics(list: ArrayList<QueryTeacherResContentResponse.DataBean>) {
        mView.showLoadView()
        // 全部已选目录
        val s = CreateListenTaskActivity.mSelectResAll.joinToString(",") { element -> element.groupId.toString() }

        // An entry is removed only when isSelect is not true (false or null) and selectCount is 0;
        // a topic with isSelect false but selectCount 2 is kept as a partial selection.
        list.forEach {
            // 这一级目录是不选
            if (it.isSelect != true && it.selectCount == 0) {
                // 说明之前选中了这个值
                CreateListenTaskActivity.mSelectResAll.removeAll(CreateListenTaskActivity.mSelectResAll.filter { element ->
                    element.groupId.toString() == it.rmsUserfileGroup.id
                })
            } else {
                // Every existing entry with this group id is updated in place, and a null
                // selectCount or selectIds is stored as 0 or an empty string.
                if (s.split(",").contains(it.rmsUserfileGroup.id)) {
                    CreateListenTaskActivity.mSelectResAll.filter { element ->
                        element.groupId.toString() == it.rmsUserfileGroup.id
                    }.forEach { data ->
                        data.resCount = it.selectCount ?: 0
                        data.resIds = it.selectIds ?: ""
                        data.topicName = it.rmsUserfileGroup.name
                    }
                } else {
                    // New groups are appended, and the topic id must parse as a Long or toLong
                    // throws NumberFormatException.
                    CreateListenTaskActivity.mSelectResAll.add(SelectTopicData(it.rmsUserfileGroup.id.toLong(), it.selectIds ?: "", it.selectCount ?: 0, it.rmsUserfileGroup.name))
                }
            }
        }
        Log.d("show_lg10_addRes", ClassOrJsonUtils.toJson(CreateListenTaskActivity.mSelectResAll).toString())
        // The loading view can be hidden right away because all the work above is local and
        // synchronous.
        mView.hideLoadView()
    }
}
