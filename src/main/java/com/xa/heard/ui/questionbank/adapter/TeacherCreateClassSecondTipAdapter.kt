/*
 * Shows each created class with a full name, a shorter tip and the name of its listening device,
 * and forwards taps on the device area to clickCallback. Each tap passes through AntiShake before
 * the callback runs.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.TeacherCreateClassFirstTipItemBean
import com.xa.heard.utils.rxjava.util.AntiShake

class TeacherCreateClassSecondTipAdapter(
    data: MutableList<TeacherCreateClassFirstTipItemBean>,
    val clickCallback: (Int, TeacherCreateClassFirstTipItemBean) -> Unit,
) :
    BaseQuickAdapter<TeacherCreateClassFirstTipItemBean, BaseViewHolder>(
        R.layout.item_class_detailed_info,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: TeacherCreateClassFirstTipItemBean) {
        with(holder) {
            // 设置班级名称
            getView<TextView>(R.id.tv_class_name).text =
                "${item.period}-${item.grade}${item.classes}"
            // 设置班级Tip
            getView<TextView>(R.id.tv_class_name_tip).text = "${item.grade}${item.classes}"
            // 设置听力设备名称
            getView<TextView>(R.id.tv_device_name).text = item.deviceName
            // 听力设备点击事件
            getView<View>(R.id.view_device_click)?.setOnClickListener() {
                // When AntiShake's check returns true for this view, the tap is dropped and the
                // callback is not invoked.
                if (AntiShake.instance().check(it)) return@setOnClickListener
                // The position is taken at click time rather than at bind time.
                clickCallback.invoke(holder.adapterPosition, item)
            }
        }
    }
}
