/*
 * Lists the resources of a task. The entry whose id equals playingResId is drawn in my_blue and
 * every other entry in three. Entries with an empty name show a fixed instant-message-push label
 * instead.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean

class PlayingResAdapter(
    data: List<GetTaskListRespBean.TaskListBean.ResListBean>,
    private var playingResId: String = ""
): BaseQuickAdapter<GetTaskListRespBean.TaskListBean.ResListBean, BaseViewHolder>(R.layout.adapter_playing_res, data) {
    override fun convert(helper: BaseViewHolder, item: GetTaskListRespBean.TaskListBean.ResListBean) {
        // The colour is chosen again on every bind. A recycled row therefore never keeps the
        // highlight from a previous item.
        val color = mContext.resources.getColor(if (item.id == playingResId) R.color.my_blue else R.color.three)
        val name = if (item.name.isEmpty()) "即时消息推送" else item.name
        helper.setTextColor(R.id.tv_playing_res_name, color)
            .setText(R.id.tv_playing_res_name, name)
    }
}
