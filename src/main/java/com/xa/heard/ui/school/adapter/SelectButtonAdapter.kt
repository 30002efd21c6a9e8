/*
 * Shows selectable text chips whose look follows each bean's isSelect and show flags, and toggles
 * selection on tap. In multi mode a tap flips only that bean. In single mode it clears every bean
 * first, redraws all rows and reports the new state through onSelected; getSelectSomething
 * collects the selected beans.
 */
package com.xa.heard.ui.school.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter
import com.xa.heard.ui.school.bean.CommonBean

class SelectButtonAdapter(var canMulti: Boolean, val canDel: Boolean, data: MutableList<CommonBean>) :
    SelectSomethingAdapter<CommonBean>(R.layout.item_choose_period_grade_subject, data) {

    var onSelected: ((Boolean) -> Unit)? = null

    fun setOnSelectedCallback(onSelected: (Boolean) -> Unit) {
        this.onSelected = onSelected
    }

    override fun convert(holder: BaseViewHolder?, model: CommonBean?) {
        if (holder == null || model == null) return
        val tvChecked = holder.getView<TextView>(R.id.tv_check)
        tvChecked.text = model.content
        if (model.isSelect) {
            tvChecked.setTextColor(tvChecked.resources.getColor(R.color.white))
            tvChecked.setBackgroundResource(R.drawable.bg_preiod_item_selected)
        } else {
            tvChecked.setTextColor(tvChecked.resources.getColor(R.color.black))
            tvChecked.setBackgroundResource(R.drawable.bg_preiod_item)
        }
        // Beans with show false are collapsed entirely, taking no space in the row.
        tvChecked.visibility = if (model.show) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_check).setOnClickListener {
            if (canMulti) {
                val select = model.isSelect
                //已选中，且 不可删除。则直接返回
                if (!canDel && select) return@setOnClickListener
                model.isSelect = !select
                notifyItemChanged(holder.adapterPosition)
            } else {
                val select = model.isSelect
                // As in multi mode, a selected bean is locked when deletion is off; otherwise
                // tapping the selected chip clears everything and leaves nothing selected.
                if (!canDel && select) return@setOnClickListener
                data.forEach { bean -> bean.isSelect = false }
                model.isSelect = !select
                notifyDataSetChanged()
                onSelected?.invoke(model.isSelect)
            }
        }
    }

    /**
     * Returns a new list, so changing it does not alter the adapter's data.
     */
    override fun getSelectSomething(): MutableList<CommonBean> {
        return data.filter { it.isSelect }.toMutableList()
    }
}
