/*
 * Lists CommonBean items by their content text, colored and check-marked by isSelect, and flips
 * that flag on the bean itself when its row is tapped. With canMulti each tap toggles only that
 * row. Otherwise every bean is cleared and the tapped one gets the inverse of its old flag, so a
 * second tap on the chosen row leaves nothing selected. getSelectSomething collects the selected
 * beans afterwards.
 */
package com.xa.heard.ui.school.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.school.bean.CommonBean

class SelectWeekAdapter(val canMulti:Boolean, data:MutableList<CommonBean>) :
    BaseQuickAdapter<CommonBean, BaseViewHolder>(R.layout.item_choose_something, data) {
    override fun convert(holder: BaseViewHolder?, model: CommonBean?) {
        if(null==holder || null==model) return
        holder.getView<TextView>(R.id.tv_choose_content).text = model.content
        if(model.isSelect){
            holder.getView<TextView>(R.id.tv_choose_content).setTextColor(holder.getView<TextView>(R.id.tv_choose_content).resources.getColor(R.color.my_blue))
        }else{
            holder.getView<TextView>(R.id.tv_choose_content).setTextColor(holder.getView<TextView>(R.id.tv_choose_content).resources.getColor(R.color.black))
        }
        holder.getView<ImageView>(R.id.iv_selected).visibility = if (!model.isSelect) View.GONE else View.VISIBLE
        holder.getView<FrameLayout>(R.id.fl_choose_container)
            .setOnClickListener {
                if(canMulti){
                    model.isSelect=!model.isSelect
                    // Only the tapped row needs rebinding, at the position it holds when tapped.
                    notifyItemChanged(holder.adapterPosition)
                }else{
                    val backupFlag= model.isSelect
                    for (bean in data) {
                        bean.isSelect=false
                    }
                    model.isSelect=!backupFlag
                    // Clearing may have changed any row, so every row is rebound.
                    notifyDataSetChanged()
                }
            }
    }
    /**
     * Returns a fresh list of the selected beans in list order, or an empty list if none are
     * selected.
     */
    fun getSelectSomething():MutableList<CommonBean>{
        val list= mutableListOf<CommonBean>()
        for(bean in data){
            if(bean.isSelect){
                list.add(bean)
            }
        }
        return list
    }
}
