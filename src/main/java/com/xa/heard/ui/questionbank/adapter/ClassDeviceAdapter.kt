/*
 * Shows a list of class devices with their names and a checkbox-style icon, both reflecting each
 * bean's checked flag. Tapping a row reports its adapter position and bean to clickCallback, but
 * only if that device can be checked and is not checked yet. The adapter never changes checked
 * itself, so the caller must update the beans and refresh the list.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.ClassDeviceBean

class ClassDeviceAdapter(data: MutableList<ClassDeviceBean>, val clickCallback: (Int, ClassDeviceBean) -> Unit) :
    BaseQuickAdapter<ClassDeviceBean, BaseViewHolder>(R.layout.item_class_device, data) {
    override fun convert(helper: BaseViewHolder, item: ClassDeviceBean) {
        helper.getView<TextView>(R.id.tv_device_name)?.apply{
            text = item.deviceName
            // A checked device's name uses dialog_right_btn; all others use black.
            val colorId = if(item.checked){
                R.color.dialog_right_btn
            } else {
                R.color.black
            }
            setTextColor(mContext.resources.getColor(colorId))
        }
        helper.getView<ImageView>(R.id.iv_icon)?.apply {
            val icon = if(item.checked){
                R.mipmap.icon_selected
            } else {
                R.mipmap.icon_non
            }
            setImageDrawable(mContext.getDrawable(icon))
        }
        helper.getView<View>(R.id.cl_item_container)?.apply {
            setOnClickListener {
                // Tapping a row that is already checked, or whose canCheck is false, is ignored,
                // so the callback never fires twice for the current selection.
                if(item.canCheck && !item.checked){
                    clickCallback.invoke(helper.adapterPosition,item)
                }
            }
        }
    }
}
