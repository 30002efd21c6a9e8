/*
 * Shows resource rows with a poster, name, description, duration and play count, and keeps the
 * teacher's ticked resources in an ordered list. convert binds each row and wires up the play tap
 * and the tick box. setOperateAll and setOperateByResId change the selection in bulk, and every
 * selection change posts on the update_add_res_count bus key. The selection is read back as beans,
 * as a comma-joined id string or as a count.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.listeningtask.AddStudyTaskResBean
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse.ResData

class TeacherResListAdapter(layoutResId: Int, data: List<ResData>) :
    BaseQuickAdapter<ResData, BaseViewHolder>(layoutResId, data) {
    /**
     * No-op until onClick replaces it; it is called with the row's item when the row's poster
     * frame is tapped.
     */
    private var playListener: (item: ResData) -> Unit = {}

    //储存选中资源
    private val mAddResDates = arrayListOf<ResData>()

    override fun convert(helper: BaseViewHolder, item: ResData) {
        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView<ImageView>(R.id.iv_frame))
        helper.setGone(R.id.ck_is_select, true) // the shared row's tick ck_is_select is this adapter's
        // Recycled holders take their tick from the selection list, matched by equals, and not
        // from the view's last state.
        helper.getView<CheckBox>(R.id.ck_is_select).isChecked = mAddResDates.contains(item)
        helper.setText(R.id.tv_record_content, item.name)
            .setText(R.id.tv_res_time, item.descr ?: "暂未编辑")
            .setText(
                R.id.tv_msg_detail,
                TimeUtils.secToTime(item.duration.toInt()) + " | " + item.play_times + "次播放"
            )
        helper.getView<FrameLayout>(R.id.frameLayout)
            .setOnClickListener { playListener(item) }
        helper.getView<CheckBox>(R.id.ck_is_select).setOnClickListener {
            // The box has already toggled itself when this runs, so isChecked holds the new state.
            if (helper.getView<CheckBox>(R.id.ck_is_select).isChecked) {
                mAddResDates.add(item)
            } else {
                mAddResDates.remove(item)
            }
            LiveDataBus.get().with("update_add_res_count").value = true
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("update_select_res_item")) {
            // This is the partial bind sent by setOperateByResId: only the tick is set, and the
            // image load and text binding are skipped.
            holder.getView<CheckBox>(R.id.ck_is_select).isChecked = true
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Calling this with no argument resets the play action to a no-op.
     */
    fun onClick(onPlay: (item: ResData) -> Unit = {}) {
        this.playListener = onPlay
    }

    //全选、清空 recyclerView内数据
    fun setOperateAll(type: Boolean) {
        mAddResDates.clear()
        // true selects every row in data; false leaves the selection empty, since it was just
        // cleared.
        if (type) mAddResDates.addAll(data) else mAddResDates.removeAll(data)
        notifyDataSetChanged()
        LiveDataBus.get().with("update_add_res_count").value = true
    }

    //根据传入的资源id选中资源
    fun setOperateByResId(selectResIds: String?) {
        selectResIds ?: return
        // For example " a, b" gives the ids a and b; a null argument returns before any change and
        // posts nothing.
        val ids = selectResIds.split(",").map { it.trim() }
        for (i in this.data.indices) {
            // Matches whole ids from the comma-separated list.
            if (ids.contains(this.data[i].id)) {
                mAddResDates.add(this.data[i])
                notifyItemChanged(i, "update_select_res_item")
            }
        }

        // Posts false here, whereas the tick path and the select-all path post true.
        LiveDataBus.get().with("update_add_res_count").value = false
    }

    /**
     * 获取传进去的 ResData
     */
    fun getAddResListTo(): MutableList<AddStudyTaskResBean> {
        return mAddResDates.map {
            AddStudyTaskResBean(it.id,it.name)
        }.toMutableList()
    }

    /**
     * Joins ids in selection order, so a and b give "a,b", the same format setOperateByResId
     * splits.
     */
    fun getSelectResIds() = mAddResDates.joinToString(",") { it.id }

    fun getSelectResCount() = mAddResDates.size
}
