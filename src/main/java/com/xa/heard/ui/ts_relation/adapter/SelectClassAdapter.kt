/*
 * Shows devices as a tappable list where the user can select up to mSelectMax of them, three by
 * default. Selection is kept as a set of device ids rather than positions, so it does not depend
 * on row order. Each tap toggles the id and notifies only that row with the "update_select_type"
 * payload, which redraws just the check image. getSelectDevices later returns the selected items
 * in list order.
 */
package com.xa.heard.ui.ts_relation.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.GeneralSearchDeviceResponse
import java.util.HashSet

class SelectClassAdapter(
    layoutResId: Int,
    data: MutableList<GeneralSearchDeviceResponse.DeviceBean>
) : BaseQuickAdapter<GeneralSearchDeviceResponse.DeviceBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Holds device ids, so a duplicate id is stored only once.
     */
    private var mSelectList = HashSet<Long>()
    private var mSelectMax = 3

    override fun convert(helper: BaseViewHolder, item: GeneralSearchDeviceResponse.DeviceBean) {
        helper.setText(R.id.tv_device_n, item.device_name)
            .setGone(R.id.img_select, mSelectList.contains(item.id))
        helper.itemView.setOnClickListener {
            if (mSelectList.contains(item.id)) {
                mSelectList.remove(item.id)
            } else if (mSelectList.size < mSelectMax) {
                mSelectList.add(item.id)
            } else {
                val tips = mContext.getString(R.string.max_select_d_at_tips)
                // Every "*" in the tip text is replaced with the current limit.
                StandToastUtil.showNewMsg(tips.replace("*", mSelectMax.toString()))
            }
            // The row is notified on every tap, including when the limit is reached and nothing
            // has changed.
            notifyItemChanged(helper.adapterPosition, "update_select_type")
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The check mark is recomputed from data[position], so it stays correct even if the bound
        // item differs from the one that was tapped.
        if (payloads.contains("update_select_type")) {
            holder.setGone(R.id.img_select, mSelectList.contains(data[position].id))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun getSelectDevices(): MutableList<GeneralSearchDeviceResponse.DeviceBean> {
        return data.filter {
            mSelectList.contains(it.id)
        }.toMutableList()
    }

    /**
     * Each comma-separated piece must parse as a Long; toLong throws on anything else. These ids
     * are merged into the current selection.
     */
    fun setLastSelectIds(ids: String) {
        ids.split(",").forEach {
            mSelectList.add(it.toLong())
        }
    }

    fun setSelectMax(num: Int) {
        mSelectMax = num
    }

}
