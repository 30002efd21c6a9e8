/*
 * Shows collected resources as rows with a poster, name, description, duration and play count, and
 * keeps a multi-selection of them in mAddResDates. Each tick change, select-all and preselection
 * by id string posts to the "update_add_res_count" LiveDataBus channel so observers can refresh.
 * The selection is read back as an id string, as task resource beans or as a size. Tapping the
 * poster frame calls the listener registered through onClick.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.widget.CheckBox
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.listeningtask.AddStudyTaskResBean
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.CollectListResponse

class CollectResListAdapter(layoutResId: Int, data: MutableList<CollectListResponse.DataBean.ItemsBean>, var isShowCheckBox: Boolean = true) :
    BaseQuickAdapter<CollectListResponse.DataBean.ItemsBean, BaseViewHolder>(layoutResId, data) {
    private var playListener: (CollectListResponse.DataBean.ItemsBean) -> Unit = {}

    /**
     * Holds the selected items in the order they were picked. Each row's tick is derived from
     * membership in this list, so it survives view recycling.
     */
    private val mAddResDates = ArrayList<CollectListResponse.DataBean.ItemsBean>()

    override fun convert(helper: BaseViewHolder, item: CollectListResponse.DataBean.ItemsBean) {
        ImageLoadUtils.loadRoundIcon(mContext, item.data_content!!.poster, helper.getView(R.id.iv_frame))
        helper.setGone(R.id.checkBox, true) // the shared row's tick checkBox is this adapter's
        // contains uses the item's equals, so a tick follows the item rather than the row
        // position.
        helper.getView<CheckBox>(R.id.checkBox).isChecked = mAddResDates.contains(item)
        helper.setText(R.id.tv_record_content, item.data_content!!.name)
            .setText(R.id.tv_record_desc, item.data_content?.descr ?: "暂未编辑")
            .setText(
                R.id.tv_duration,
                TimeUtils.secToTime(item.data_content!!.duration) + " | " + item.data_content!!.play_times + "次播放"
            )
        helper.getView<FrameLayout>(R.id.frameLayout).setOnClickListener {
            playListener(item)
        }

        helper.getView<CheckBox>(R.id.checkBox).setOnClickListener {
            if (helper.getView<CheckBox>(R.id.checkBox).isChecked) {
                mAddResDates.add(item)
            } else {
                mAddResDates.remove(item)
            }
            // Posts true after each change the user makes to a tick.
            LiveDataBus.get().with("update_add_res_count").value = true
        }

        // This runs after the setGone call above, so it takes effect when selection is turned off.
        if (!isShowCheckBox) {
            helper.setVisible(R.id.checkBox, false)
        }
    }

    /**
     * 刷新勾选状态
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // This payload only ever ticks the box, because setOperateByResId only adds to the
        // selection.
        if (payloads.contains("update_select_res_item")) {
            holder.getView<CheckBox>(R.id.checkBox).isChecked = true
        } else {
            onBindViewHolder(holder, position)
        }
    }

    fun onClick(onPlay: ((CollectListResponse.DataBean.ItemsBean) -> Unit) = {}) {
        playListener = onPlay
    }

    //全选或取消全选
    fun setOperateAll(type: Boolean) {
        // Because the list is cleared first, false leaves the selection empty and true holds
        // exactly the current rows.
        mAddResDates.clear()
        if (type) {
            mAddResDates.addAll(data)
        } else {
            mAddResDates.removeAll(data)
        }
        // A full rebind recomputes each tick from mAddResDates.
        notifyDataSetChanged()
        LiveDataBus.get().with("update_add_res_count").value = true
    }

    fun setOperateByResId(idS: String?) {
        if (idS == null) return
        // 逗号分隔的资源 id
        val ids = idS.split(",")
        for (index in 0 until (data.size)) {
            if (ids.contains("${data[index].data_id}")) {
                // An item already in the selection, or its copy from an earlier load, is replaced
                // rather than added again.
                mAddResDates.removeAll { it.data_id == data[index].data_id }
                mAddResDates.add(data[index])
                notifyItemChanged(index, "update_select_res_item")
            }
        }
        // Posts false here, while user ticks and select-all post true.
        LiveDataBus.get().with("update_add_res_count").value = false
    }

    fun getAddResListTo(): MutableList<AddStudyTaskResBean> {
        val list = arrayListOf<AddStudyTaskResBean>()
        mAddResDates.forEach {
            // Requires data_content to be non-null for every selected item.
            list.add(AddStudyTaskResBean(it.data_id.toString(), it.data_content!!.name))
        }
        return list
    }

    fun getSelectResIds(): String {
        // Produces the same comma-separated form that setOperateByResId reads, in selection order.
        return mAddResDates.joinToString(",") { it.data_id.toString() }
    }

    fun getSelectResCount(): Int {
        return mAddResDates.size
    }
}
