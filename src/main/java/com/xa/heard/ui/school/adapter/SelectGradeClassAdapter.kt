/*
 * Renders each class as a grade-plus-class label whose color and check mark follow the bean's
 * isSelect flag. A tap flips that flag on the bean in the adapter's list, so the selection lives
 * in the data. With canMulti each row toggles on its own; otherwise a tap clears every bean first.
 * With needFilter set, rows without device info are grayed and inert, and getSelectSomething reads
 * the flags back afterwards.
 */
package com.xa.heard.ui.school.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean

class SelectGradeClassAdapter(val canMulti:Boolean, data:MutableList<ManageCreateClassBean>, val needFilter:Boolean) :
    BaseQuickAdapter<ManageCreateClassBean, BaseViewHolder>(R.layout.item_choose_something, data) {
    override fun convert(holder: BaseViewHolder?, model: ManageCreateClassBean?) {
        if (null == holder || null==model) return
        val tv=holder.getView<TextView>(R.id.tv_choose_content)
        if(needFilter) {
            // only classes bound to a device can be chosen
            if (model.deviceName.isNotEmpty() && model.deviceId != 0L && model.deviceMac.isNotEmpty()) {
                tv.text = model.grade + model.classes
                if (model.isSelect) {
                    tv.setTextColor(tv.resources.getColor(R.color.my_blue))
                } else {
                    tv.setTextColor(tv.resources.getColor(R.color.black))
                }
                holder.getView<FrameLayout>(R.id.fl_choose_container)
                    .setOnClickListener {
                        if (canMulti) {
                            model.isSelect = !model.isSelect
                            // Only this row changed, so only it is refreshed; adapterPosition is
                            // read at tap time, not when the row was bound.
                            notifyItemChanged(holder.adapterPosition)
                        } else {
                            // Saving the flag before clearing lets a tap on the chosen row
                            // deselect it: with A selected, tapping A leaves nothing selected, and
                            // tapping B leaves only B.
                            val backupFlag = model.isSelect
                            for (bean in data) {
                                bean.isSelect=false
                            }
                            model.isSelect=!backupFlag
                            // Clearing may have changed any row, so the whole list is rebound.
                            notifyDataSetChanged()
                        }
                    }
            } else {
                tv.text = model.grade + model.classes
                tv.setTextColor(tv.resources.getColor(R.color.gray))
                // Rows are recycled, so a listener left over from an earlier binding must be
                // removed here.
                holder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener(null)
            }
        }else{
            tv.text = model.grade + model.classes
            if(model.isSelect){
                tv.setTextColor(tv.resources.getColor(R.color.my_blue))
            }else{
                tv.setTextColor(tv.resources.getColor(R.color.black))
            }
            holder.getView<FrameLayout>(R.id.fl_choose_container)
                .setOnClickListener {
                    if (canMulti) {
                        model.isSelect = !model.isSelect
                        notifyItemChanged(holder.adapterPosition)
                    } else {
                        val backupFlag = model.isSelect
                        for (bean in data) {
                            bean.isSelect=false
                        }
                        model.isSelect=!backupFlag
                        notifyDataSetChanged()
                    }
                }
        }
        holder.getView<ImageView>(R.id.iv_selected).visibility = if (!model.isSelect) View.GONE else View.VISIBLE
    }

    /**
     * Returns a new list of the selected beans in adapter order, or an empty list when nothing is
     * chosen.
     */
    fun getSelectSomething():MutableList<ManageCreateClassBean>{
        val list= mutableListOf<ManageCreateClassBean>()
        for(bean in data){
            if(bean.isSelect){
                list.add(bean)
            }
        }
        return list
    }
}
