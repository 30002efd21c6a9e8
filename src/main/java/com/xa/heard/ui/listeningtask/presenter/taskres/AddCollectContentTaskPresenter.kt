/*
 * Loads the user's collection groups for the add-resource step of creating a listening task, and
 * writes the user's choices back into CreateListenTaskActivity.mSelectResAll, a selection list
 * shared with the recording-topic presenter. requestMyCollectTopics fetches the groups. It marks
 * each group as fully, partly or not selected from the entries already in that list, then hands
 * the groups to the view. saveSelectTopics takes the edited groups back and adds, updates or
 * removes the matching entries. Both methods call mView, so a view must be attached, as the
 * one-argument newInstance does, before either runs.
 */
package com.xa.heard.ui.listeningtask.presenter.taskres

import android.util.Log
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.view.taskres.AddCollectContentTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollGroupList

class AddCollectContentTaskPresenter : APresenter<AddCollectContentTaskView>() {
    /**
     * 添加资源 获取个人收藏主题
     */
    fun requestMyCollectTopics(){
        val api = HttpUtil.res()
        val observable = api.collectGroupList()
        mView.showLoadView()
        // Loading is hidden in both over and get, so it is cleared whichever callback runs.
        Request.request(observable,"",object : Result<ResultBean<CollGroupList>>(){
            override fun over(success: Boolean) {
                mView.hideLoadView()
            }

            override fun get(response: ResultBean<CollGroupList>) {
                mView.hideLoadView()
                // selectTopic is built in the same order as mSelectResAll, so an index found in it
                // also points at the matching entry there. If a groupId is repeated, indexOf finds
                // the first one.
                val selectTopic = arrayListOf<Long>()
                //重新进页面，选择了资源之后，保留选择状态
                CreateListenTaskActivity.mSelectResAll.forEach {
                    selectTopic.add(it.groupId)
                }
                // Only a response whose needRefresh equals 1 reaches the view; any other value
                // leaves the screen without a group list.
                if (response.data?.needRefresh == 1){
                    response.data?.groupList?.let {
                        if (it.isNotEmpty()) {
                            response.data?.groupList?.forEach { item ->
                                if (selectTopic.isNotEmpty() && selectTopic.contains(item.group_id)){
                                    // Example: a group with total 5 whose stored entry has
                                    // resCount 3 is shown as partly selected, with selectCount 3
                                    // and the stored ids. A stored resCount of 5 marks it
                                    // selected, with selectCount equal to total.
                                    val index = selectTopic.indexOf(item.group_id)
                                    val selectData = CreateListenTaskActivity.mSelectResAll[index]
                                    if (selectData.resCount != item.total) {
                                        item.selectCount = selectData.resCount
                                        item.selectIds = selectData.resIds
                                        item.isSelect = false
                                    } else {
                                        item.resIds = selectData.resIds
                                        item.isSelect = true
                                        item.selectCount = item.total
                                        item.selectIds = selectData.resIds
                                    }
                                } else {
                                    // A group with no stored entry is reset to unselected with no
                                    // chosen items.
                                    item.isSelect = false
                                    item.selectCount = 0
                                }
                            }
                        }
                    }
                    mView.callbackMyCollectTopics(response.data?.groupList ?: arrayListOf())
                }
            }
        })
    }

    /**
     * 保存选择的个人收藏资源
     */

    fun saveSelectTopics(list: ArrayList<CollGroupList.GroupItem>){
        mView.showLoadView()
        val selectTopic = arrayListOf<Long>()
        CreateListenTaskActivity.mSelectResAll.forEach {
            selectTopic.add(it.groupId)
        }
        list.forEach {
            // A group counts as chosen when it is ticked or has any selected items. A null
            // selectCount also passes this test and is then saved as 0.
            if (it.isSelect == true || it.selectCount != 0){
                if (selectTopic.contains(it.group_id)){
                    // Every entry with this group id is rewritten, not just the first, so repeated
                    // entries stay in step.
                    val data = arrayListOf<SelectTopicData>()
                    CreateListenTaskActivity.mSelectResAll.forEach { selectData ->
                        if (selectData.groupId == it.group_id){
                            data.add(selectData)
                        }
                    }
                    data.forEach { item ->
                        item.resCount = it.selectCount?:0
                        item.resIds = it.selectIds?:""
                        item.topicName = it.group_name
                    }
                }else{
                    // A new entry stores the group id, chosen ids, count and group name, and is
                    // appended after earlier selections.
                    CreateListenTaskActivity.mSelectResAll.add(SelectTopicData(it.group_id,it.selectIds?:"",it.selectCount?:0,it.group_name))
                }
            }else{
                //进入该方法，说明是从已选择状态过来，由于itemSelect差异，走进来改变选中状态
                if (it.selectCount == 0){
                    //没有选择收藏资源条目，get到集合
                    //比对mSelectAll中该主题ID与原点击的记录，取出符合条件的最后取出的和原集合对比
                    val data = arrayListOf<SelectTopicData>()
                    CreateListenTaskActivity.mSelectResAll.forEach { selectData ->
                        if (selectData.groupId == it.group_id){
                            data.add(selectData)
                        }
                    }
                    // Removing every matching entry drops the group from the task's selection
                    // entirely.
                    CreateListenTaskActivity.mSelectResAll.removeAll(data)
                }
            }
        }
        Log.d("show_lg10_addRes", ClassOrJsonUtils.toJson(CreateListenTaskActivity.mSelectResAll))
        mView.hideLoadView()
    }
    companion object {
        /**
         * This form leaves mView unset; it must be assigned before any request method runs, since
         * each one calls the view directly.
         */
        fun newInstance(): AddCollectContentTaskPresenter {
            return AddCollectContentTaskPresenter()
        }

        fun newInstance(v: AddCollectContentTaskView): AddCollectContentTaskPresenter {
            val p = AddCollectContentTaskPresenter()
            p.mView = v
            return p
        }

    }

}
