/*
 * Binds each listening task to a row that holds a nested PlayingResAdapter list of its resources,
 * an expand or collapse label and a delete button. Resource clicks and delete taps go to the
 * onResClick and onTaskDel callbacks. Tapping the label flips the task's isOpen flag and rebinds
 * every row. playingResId is shared across all rows and keeps the last non-empty currentResId
 * seen, so later rows with no current resource reuse it.
 */
package com.xa.heard.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.utils.RvUtil

/**
 * @des  收听中的任务列表
 */
class PlayingTaskAdapter(
    data: MutableList<GetTaskListRespBean.TaskListBean>,
    private var playingResId: String = "",
    val onResClick: (GetTaskListRespBean.TaskListBean.ResListBean, GetTaskListRespBean.TaskListBean) -> Unit = { _, _ -> },
    val onTaskDel: (GetTaskListRespBean.TaskListBean) -> Unit = {}
) :
    BaseQuickAdapter<GetTaskListRespBean.TaskListBean, BaseViewHolder>(
        R.layout.adapter_task_playing, data
    ) {


    override fun convert(helper: BaseViewHolder, item: GetTaskListRespBean.TaskListBean) {
        // The label is visible only when hasMore is true, and it reads "收起" (collapse) while open,
        // otherwise "点击展开" (tap to expand).
        helper.setGone(R.id.tv_playing_task_more, item.getListParams().hasMore)
            .setText(R.id.tv_playing_task_more, if (item.getListParams().isOpen) "收起" else "点击展开")

        val rvResList = helper.getView<RecyclerView>(R.id.rv_playing_task)

        // An empty currentResId leaves the previous value in place rather than clearing it, so the
        // highlight passed to the nested list carries over from earlier bindings.
        if (item.currentResId.isNotEmpty()) {
            playingResId = item.currentResId
        }

        RvUtil.initRvLinear(rvResList, mContext)
        val tagAdapter = PlayingResAdapter(item.getResShownList(), playingResId)
        // getResShownList() is read again when the click happens, so position indexes whatever
        // list it returns at that moment.
        tagAdapter.setOnItemClickListener { _, _, position ->
            onResClick(item.getResShownList()[position], item)
        }

        rvResList.adapter = tagAdapter

        helper.getView<View>(R.id.tv_playing_task_more).setOnClickListener {
            item.getListParams().isOpen = !item.getListParams().isOpen

            // Every row is rebound, so convert runs again and rebuilds the label and nested
            // adapter from the flipped isOpen flag.
            notifyDataSetChanged()
        }

        helper.getView<View>(R.id.iv_del_task).setOnClickListener {
            onTaskDel(item)
        }
    }

}
