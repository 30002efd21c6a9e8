/*
 * Lists teacher resource topics as rows, each with a name, description, thumbnail,
 * selected-episode label and a tick box, and tracks which whole topics are picked for a listening
 * task. Ticking a topic may first fetch its resource ids while mView shows a loading indicator.
 * The selection toggle itself happens only in the payload branch of onBindViewHolder, which is
 * reached through notifyItemChanged with "update_check". Tapping a row opens
 * AddTeacherResListTaskActivity for that topic, and getSelectData reads back the picked topics.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.text.TextUtils
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.extension.requestBackOver
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.listeningtask.activity.taskres.AddTeacherResListTaskActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.view.taskres.AddTeacherResContentListTaskView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import org.jetbrains.anko.internals.AnkoInternals

class AddTeacherListTaskAdapter(layoutResId: Int, data: MutableList<QueryTeacherResContentResponse.DataBean>, val mView: AddTeacherResContentListTaskView) :
    BaseQuickAdapter<QueryTeacherResContentResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: QueryTeacherResContentResponse.DataBean) {
        helper.setText(R.id.tv_record_content, item.rmsUserfileGroup.name)
            .setText(
                R.id.tv_descr,
                if (TextUtils.isEmpty(item.rmsUserfileGroup.context))
                    mContext.getString(R.string.has_not_data)
                else
                    item.rmsUserfileGroup.context
            )
            .setText(
                R.id.tv_total,
                if (item.selectCount != 0) "已选${item.selectCount}集" else ""
            )

        ImageLoadUtils.loadRoundIcon(mContext, item.rmsUserfileGroup.imgUrl, helper.getView(R.id.iv_res_play))

        helper.setGone(R.id.checkBox, true) // the shared row's tick checkBox is this adapter's
        val checkBox = helper.getView<CheckBox>(R.id.checkBox)
        // A null isSelect is shown as unticked.
        checkBox.isChecked = item.isSelect ?: false

        checkBox.setOnClickListener {
            //选中
            if (item.res_count != 0 && TextUtils.isEmpty(item.resIds)) {
                mView.showLoadView()
                requestBackOver(HttpUtil.resource().searchContentGroupRes(item.rmsUserfileGroup.id.toLong()),
                    "查询单个目录下的资源", {
                        // When this callback reports false, the tick the user just set is undone
                        // and the topic stays unselected.
                        if (!it) {
                            mView.hideLoadView()
                            checkBox.isChecked = false
                        }
                    }, {
                        // Resource ids are cached as one comma-separated string, so ids 4 and 9
                        // become "4,9", and a null list stores an empty string. The toggle is
                        // requested only after this, so selectIds receives the fetched ids.
                        data[helper.adapterPosition].resIds = it.data?.joinToString(",") { res -> res.id } ?: ""
                        mView.hideLoadView()
                        notifyItemChanged(helper.adapterPosition, "update_check")
                    })
            } else if (item.res_count == 0) {
                // A topic with no resources is never selected, so the tick is reverted and a
                // message is shown.
                checkBox.isChecked = false
                StandToastUtil.showNewMsg(R.string.no_resources_under_topic)
            } else {
                notifyItemChanged(helper.adapterPosition, "update_check")
            }
        }

        helper.itemView.setOnClickListener {
            // 进入选择界面
            val topic = RecordTopic(
                item.rmsUserfileGroup.context ?: "暂未编辑",
                item.res_count.toLong(),
                item.rmsUserfileGroup.id.toLong(),
                item.rmsUserfileGroup.imgUrl ?: "",
                item.rmsUserfileGroup.name ?: "",
                0
            )
            AnkoInternals.internalStartActivity(
                mContext,
                AddTeacherResListTaskActivity::class.java,
                arrayOf(
                    Pair("topic", topic),
                    Pair("selectResIds", item.selectIds)
                )
            )
        }
    }

    /**
     * 刷新勾选状态
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any other payload, or none at all, does a full bind through convert.
        if (!payloads.contains("update_check")) {
            onBindViewHolder(holder, position)
        } else {
            //刷新选择状态
            if (data[holder.adapterPosition].isSelect == false) {
                data[holder.adapterPosition].isSelect = true
                data[holder.adapterPosition].selectCount = data[holder.adapterPosition].res_count
                data[holder.adapterPosition].selectIds = data[holder.adapterPosition].resIds
            } else {
                data[holder.adapterPosition].isSelect = false
                data[holder.adapterPosition].selectCount = 0
                data[holder.adapterPosition].selectIds = ""
            }
            // The tick box is not set here, because it already shows the state the user clicked.
            holder.setText(R.id.tv_total, if (data[position].selectCount != 0) "已选${data[position].selectCount}集" else "")
        }
    }

    fun getSelectData(): MutableList<SelectTopicData> {
        val selectData = mutableListOf<SelectTopicData>()

        // Selected topics are returned in list order, each with its group id, an empty string and
        // its resource count.
        data.filter { it.isSelect == true }
            .forEach { selectData.add(SelectTopicData(it.rmsUserfileGroup.id.toLong(), "", it.res_count)) }
        return selectData
    }
}
