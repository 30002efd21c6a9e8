/*
 * Lists the user's recording topics for the add-resource step, and saves which topics and
 * recordings were picked into CreateListenTaskActivity.mSelectResAll, the same shared selection
 * list the collection presenter writes. requestRecordTopicData fetches the topics and passes them
 * to processingSelectVoiceTopic. That method wraps each topic in a RecordTopicBean, restores its
 * selection from the shared list and sends the result to the view. saveSelectTopics later merges
 * the edited beans back: picked topics are updated or appended, and unpicked topics with no chosen
 * recordings are removed.
 */
package com.xa.heard.ui.listeningtask.presenter.taskres

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.bean.RecordTopicBean
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.view.taskres.AddRecordTopicListTaskView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class AddRecordTopicListTaskPresenter : APresenter<AddRecordTopicListTaskView>() {
    /**
     * 添加资源 获取录音主题数据
     */
    fun requestRecordTopicData() {
        val api = HttpUtil.record()
        val observable = api.getRecordTopicList()
        Request.request(observable, "", object : Result<ResultBean<List<RecordTopic>>>() {
            override fun get(`object`: ResultBean<List<RecordTopic>>?) {
                // A null response produces no callback, so the view keeps whatever it showed
                // before.
                if (`object` == null) return
                if (`object`.ret) {
                    processingSelectVoiceTopic(`object`.data)
                } else {
                    // When ret is false, the view is still refreshed, but with an empty topic
                    // list.
                    processingSelectVoiceTopic(arrayListOf())
                }
            }

            // No loading view is shown before the request, so a failure has nothing to hide and
            // leaves the view as it was.
            override fun over(success: Boolean) {}
        })

    }

    /**
     * 处理要显示的资源数据 记录以下已选择的主题id
     */
    fun processingSelectVoiceTopic(data: List<RecordTopic>?) {
        // Loading is shown and hidden around this local rebuild only, not around the network
        // request. A null data list sends an empty list to the view.
        mView.showLoadView()
        val topicData = arrayListOf<RecordTopicBean>()
        val selectTopic = arrayListOf<String>()
        // Ids are kept as strings in the same order as mSelectResAll, so an index found here
        // addresses the matching entry there. If an id is repeated, the first entry wins.
        CreateListenTaskActivity.mSelectResAll.forEach {
            selectTopic.add(it.groupId.toString())
        }
        //将选择的主题ID和返回的主题集合进行比对，重新组件成为新的集合
        data?.forEach {
            val recordTopicBean = RecordTopicBean(
                it.descr,
                it.count,
                it.id,
                it.poster,
                it.channelName,
                it.atSchool
            )
            if (selectTopic.isNotEmpty() && selectTopic.contains(it.id.toString())) {
                val index = selectTopic.indexOf(it.id.toString())
                val selectData =
                    CreateListenTaskActivity.mSelectResAll[index]
                // Example: a topic with count 8 and a stored resCount of 8 is marked selected with
                // selectCount 8. A stored resCount of 3 leaves it unselected but restores 3 chosen
                // recordings and their ids.
                if (selectData.resCount.toLong() != it.count) {
                    recordTopicBean.selectCount = selectData.resCount
                    recordTopicBean.selectIds = selectData.resIds
                    recordTopicBean.isSelect =false
                } else {
                    recordTopicBean.resIds = selectData.resIds
                    recordTopicBean.isSelect = true
                    recordTopicBean.selectCount = it.count.toInt()
                    recordTopicBean.selectIds = selectData.resIds
                }
            } else {
                // Topics with no stored entry are shown unselected with no chosen recordings.
                recordTopicBean.isSelect = false
                recordTopicBean.selectCount = 0
            }
            topicData.add(recordTopicBean)
        }
        mView.callbackVoiceTopics(topicData)
        mView.hideLoadView()
    }

    /**
     * 保存选择的录音主题
     */
    fun saveSelectTopics(list: ArrayList<RecordTopicBean>) {
        mView.showLoadView()
        val selectTopic = CreateListenTaskActivity.mSelectResAll.joinToString(",") {
            it.groupId.toString()
        }

        list.forEach {
            // A ticked topic, or one with any chosen recordings, is kept. A null selectCount also
            // passes this test and is saved as 0.
            if (it.isSelect == true || it.selectCount != 0) {
                // 按完整ID比对，避免子串误判
                if (selectTopic.split(",").contains(it.id.toString())) {
                    // Every entry for this topic id is rewritten with the new count, ids and
                    // channel name, not only the first match.
                    val data = arrayListOf<SelectTopicData>()
                    CreateListenTaskActivity.mSelectResAll.forEach { selectData ->
                        if (selectData.groupId == it.id) {
                            data.add(selectData)
                        }
                    }
                    data.forEach { item ->
                        item.resCount = it.selectCount ?: 0
                        item.resIds = it.selectIds ?: ""
                        item.topicName = it.channelName
                    }
                } else {
                    // Topics not yet in the list are appended in the order they appear in list.
                    CreateListenTaskActivity.mSelectResAll.add(
                        SelectTopicData(
                            it.id,
                            it.selectIds ?: "",
                            it.selectCount ?: 0,
                            it.channelName
                        )
                    )
                }
            } else {
                //进入该方法，说明是从已选择状态过来，由于itemSelect差异，走进来改变选中状态
                if (it.selectCount == 0) {
                    //没有选择条目，get到集合
                    //比对mSelectAll中该主题ID与原点击的记录，取出符合条件的对比
                    val data = arrayListOf<SelectTopicData>()
                    CreateListenTaskActivity.mSelectResAll.forEach { selectData ->
                        if (selectData.groupId == it.id) {
                            data.add(selectData)
                        }
                    }
                    // All entries for the topic are removed, so it no longer appears in the task's
                    // selection.
                    CreateListenTaskActivity.mSelectResAll.removeAll(data)
                }
            }
        }
        mView.hideLoadView()
    }

    companion object {
        fun newInstance(): AddRecordTopicListTaskPresenter {
            return AddRecordTopicListTaskPresenter()
        }

        /**
         * The no-argument factory leaves mView unset; assign a view before calling any method
         * here, since each one uses it.
         */
        fun newInstance(view: AddRecordTopicListTaskView): AddRecordTopicListTaskPresenter {
            val p = AddRecordTopicListTaskPresenter()
            p.mView = view
            return p
        }
    }
}
