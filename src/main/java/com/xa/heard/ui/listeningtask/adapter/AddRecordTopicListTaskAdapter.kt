/*
 * Shows each recording topic as a row with its channel name, description or a placeholder, poster,
 * selected-count label and a checkbox that selects all of the topic's recordings for a listening
 * task. A tick on a non-empty topic without cached ids fetches its recordings first, stores their
 * ids in resIds and then triggers the "update_check" partial rebind. That rebind toggles isSelect,
 * selectCount and selectIds on the RecordTopicBean itself. A tap on the row opens the topic's
 * resource list.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.text.TextUtils
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.RecordRes
import com.xa.heard.ui.listeningtask.activity.taskres.AddResourceListTaskActivity
import com.xa.heard.ui.listeningtask.bean.RecordTopicBean
import com.xa.heard.ui.listeningtask.view.taskres.AddRecordTopicListTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import org.jetbrains.anko.startActivity

/**
 * Description :新建收听任务--添加内容-话题录音列表
 *
 */
class AddRecordTopicListTaskAdapter(
        layoutResId: Int,
        data: MutableList<RecordTopicBean>,
        val mView: AddRecordTopicListTaskView
) : BaseQuickAdapter<RecordTopicBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: RecordTopicBean) {
        helper.setText(R.id.collTitle, item.channelName)
                .setText(R.id.tv_descr, if (TextUtils.isEmpty(item.descr)) mContext.getString(R.string.has_not_data) else item.descr)
                .setText(R.id.tv_total, if (item.selectCount == 0) "" else "已选${item.selectCount}集")

        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView(R.id.img_poster))

        helper.setGone(R.id.cb_select, true) // the shared row's tick cb_select is this adapter's
        val view = helper.getView<CheckBox>(R.id.cb_select)
        view.isChecked = item.isSelect ?: false

        view.setOnClickListener {
            var isChecked = false

            // A non-empty topic with no cached ids fetches its recordings by the topic id before
            // the toggle can happen.
            if (item.count != 0L && TextUtils.isEmpty(item.resIds)) {

                val observable = HttpUtil.record().getRecords(item.id.toString())
                mView.showLoadView()
                Request.request(observable, "",
                        object : Result<ResultBean<RecordRes>>() {
                            override fun get(response: ResultBean<RecordRes>?) {
                                var resIds: String? = null
                                response?.data?.items?.apply {
                                    // The recordings' res_id values are joined with commas; a null
                                    // list leaves resIds null, which is stored as "".
                                    resIds = joinToString(separator = ",") { it.res_id }
                                }
                                // The ids and the refresh go to whatever item and position the
                                // holder is bound to when the response arrives, not to the
                                // captured item.
                                data[helper.layoutPosition].resIds = resIds ?: ""
                                mView.hideLoadView()
                                notifyItemChanged(helper.adapterPosition, "update_check")
                            }

                            // Only failure is handled here: the loader is hidden and the box is
                            // unticked.
                            override fun over(success: Boolean) {
                                if (!success) {
                                    mView.hideLoadView()
                                    view.isChecked = false
                                }
                            }
                        })
            } else if (item.count == 0L) {
                // A topic whose count is 0 can't be selected, so the box is reset and a toast is
                // shown.
                view.isChecked = isChecked
                StandToastUtil.showNewMsg(R.string.no_resources_under_topic)
            } else {
                // The ids are already cached, so the selection toggles at once.
                notifyItemChanged(helper.adapterPosition, "update_check")
            }
        }

        helper.itemView.setOnClickListener {
            // Passes the whole topic as JSON, along with its selectIds, sending "" when they are
            // null.
            mContext.startActivity<AddResourceListTaskActivity>("topic" to ClassOrJsonUtils.toJson(item), "selectResIds" to (item.selectIds ?: ""))
        }
    }


    /**
     * Only an isSelect of exactly false selects. True or null clears, so an item whose isSelect is
     * null is cleared on its first toggle. Example: count 8 and resIds "3,4" give selectCount 8
     * and selectIds "3,4".
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("update_check")) {
            if (data[holder.adapterPosition].isSelect == false) {
                data[holder.adapterPosition].isSelect = true
                // count is a Long, narrowed to Int for selectCount.
                data[holder.adapterPosition].selectCount = data[holder.adapterPosition].count.toInt()
                data[holder.adapterPosition].selectIds = data[holder.adapterPosition].resIds
            } else {
                data[holder.adapterPosition].isSelect = false
                data[holder.adapterPosition].selectCount = 0
                data[holder.adapterPosition].selectIds = ""
            }

            holder.setText(R.id.tv_total, if (data[position].selectCount == 0) "" else "已选${data[position].selectCount}集")
        } else {
            onBindViewHolder(holder, position)
        }
    }
}
