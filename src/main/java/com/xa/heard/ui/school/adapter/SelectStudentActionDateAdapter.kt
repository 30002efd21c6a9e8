/*
 * Shows each DateBean's showDateStringStudentAction as a single-choice row. A tap clears every
 * bean and marks the tapped one, so a second tap keeps it selected rather than toggling it off.
 * getSelectSomething and setSelectedSomething read and set the same isSelect flags that the rows
 * display.
 */
package com.xa.heard.ui.school.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.school.bean.DateBean

class SelectStudentActionDateAdapter(data:List<DateBean>) :
    BaseQuickAdapter<DateBean, BaseViewHolder>(R.layout.item_choose_something, data) {
    override fun convert(holder: BaseViewHolder, model: DateBean) {
        val tv=holder.getView<TextView>(R.id.tv_choose_content)
        tv.text = model.showDateStringStudentAction
        if(model.isSelect){
            tv.setTextColor(tv.resources.getColor(R.color.my_blue))
        }else{
            tv.setTextColor(tv.resources.getColor(R.color.black))
        }
        holder.getView<FrameLayout>(R.id.fl_choose_container)
            .setOnClickListener {
                for (bean in data) {
                    bean.isSelect=false
                }
                model.isSelect=true
                notifyDataSetChanged()
            }
        holder.getView<ImageView>(R.id.iv_selected).visibility = if (!model.isSelect) View.GONE else View.VISIBLE
    }
    /**
     * Returns the index of the first selected bean, or -1 when none is selected.
     */
    fun getSelectSomething():Int{
        for((index,bean) in data.withIndex()){
            if(bean.isSelect){
                return index
            }
        }
        return -1
    }

    fun setSelectedSomething(position:Int){
        for (bean in data) {
            bean.isSelect = false
        }
        // position must lie within the data list's bounds; otherwise this access throws after
        // every flag has already been cleared and before any refresh happens.
        data[position].isSelect = true
        notifyDataSetChanged()
    }
}
