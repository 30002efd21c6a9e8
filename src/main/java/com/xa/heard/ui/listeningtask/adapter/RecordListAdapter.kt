/*
 * Lists resources with poster, name, description, duration and play count, where each row's play
 * area reports the item to a listener and a tick box adds or drops it from a selection list. The
 * selection can be preset from a comma-separated id string or set to all or none, and each of
 * these changes posts to the "update_add_res_count" LiveDataBus channel so observers can reread
 * the count. Callers read the selection back as id string, count or AddStudyTaskResBean list.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.widget.CheckBox
import android.widget.FrameLayout

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.listeningtask.AddStudyTaskResBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils

class RecordListAdapter(
    @LayoutRes layoutResId: Int,
    data: MutableList<ResBean.ItemsBean>
) : BaseQuickAdapter<ResBean.ItemsBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Empty by default, so taps on the play area do nothing until onClick sets a handler.
     */
    private var playListener: (ResBean.ItemsBean) -> Unit = {}

    //批量操作选中 点击时切换当前集合中是否含有当前数据 如果选中为true
    private var mAddResDates = arrayListOf<ResBean.ItemsBean>()
    override fun convert(helper: BaseViewHolder, item: ResBean.ItemsBean) {
        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView(R.id.iv_right))

        helper.setGone(R.id.cb_select_operate, true) // the shared row's tick cb_select_operate is this adapter's
        helper.getView<CheckBox>(R.id.cb_select_operate).apply {
            // The tick is taken from the selection list on every bind, so recycled rows never keep
            // another item's state.
            isChecked = mAddResDates.contains(item)
        }

        helper
            .setText(R.id.tv_record_content, item.name)
            .setText(R.id.tv_record_desc, item.descr ?: "暂未编辑")
            .setText(
                R.id.tv_duration,
                "${TimeUtils.secToTime(item.duration)} | ${item.play_times}次播放"
            )
        helper.getView<FrameLayout>(R.id.frameLayout).setOnClickListener {
            playListener.invoke(item)
        }

        helper.getView<CheckBox>(R.id.cb_select_operate).setOnClickListener {
            // The box has already toggled when the click arrives, so its new state decides whether
            // the item joins or leaves the selection.
            if (helper.getView<CheckBox>(R.id.cb_select_operate).isChecked) {
                mAddResDates.add(item)
            } else {
                mAddResDates.remove(item)
            }
            LiveDataBus.get().with("update_add_res_count").value = true
        }
    }

    /**
     * 按 payload 只刷新选中状态
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("update_select_res_item")) {
            // This payload only ticks the box; setOperateByResId has already put the item in the
            // selection list.
            holder.getView<CheckBox>(R.id.cb_select_operate).isChecked = true
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * 设置监听事件
     */
    fun onClick(onPlay: (ResBean.ItemsBean) -> Unit = {}) {
        playListener = onPlay
    }

    /**
     * 设置是否是批量操作进来
     * 如果是做集合统计处理
     */
    fun setOperateByResId(addRes: String?) {
        // A null string leaves the current selection untouched; otherwise the selection is
        // replaced by the rows whose res_id appears among the ids, e.g. "4,9" ticks the rows with
        // those ids.
        if (addRes == null) return
        mAddResDates.clear()
        val resIds = addRes.split(",")
        for (index in 0 until data.size) {
            if (resIds.contains(data[index].res_id)) {
                mAddResDates.add(data[index])
                notifyItemChanged(index, "update_select_res_item")
            }
        }
        // Posts false here, whereas the tap and select-all paths post true.
        LiveDataBus.get().with("update_add_res_count").value = false
    }

    /**
     * 设置全选或者取消全选
     */
    fun setOperateAll(isAllSelect: Boolean) {
        // After clearing, true selects every row and false leaves the selection empty; the full
        // refresh then redraws every tick.
        mAddResDates.clear()
        if (isAllSelect) {
            mAddResDates.addAll(data)
        } else {
            mAddResDates.removeAll(data)
        }
        notifyDataSetChanged()
        LiveDataBus.get().with("update_add_res_count").value = true
    }

    fun getAddResListTo(): MutableList<AddStudyTaskResBean> {
        val tempList = arrayListOf<AddStudyTaskResBean>()
        for (item in mAddResDates) {
            tempList.add(
                AddStudyTaskResBean(item.res_id, item.name)
            )
        }
        return tempList
    }

    /**
     * 获取已选择的参数数据
     */
    fun getSelectResIds(): String {
        // Joins the selected ids in selection order, e.g. two items with ids 12 and 15 give
        // "12,15", and none gives an empty string.
        return mAddResDates.joinToString(separator = ",", transform = {
            it.res_id.toString()
        })
    }

    /**
     * 获取已选择的数量
     */
    fun getSelectResCount(): Int {
        return mAddResDates.size
    }
}
