/*
 * Shows one checkbox row per question option and keeps at most one checked. The caller reads the
 * selection as a boolean and as its ENGLISH_OPTION label. Each tap updates the rows' isSelect
 * flags and then notifies the registered OnSelectCheckBoxEvent.
 */
package com.xa.heard.ui.questionbank.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.LeaveQuestionBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant

class LeaveQuestionAdapter(layoutResId: Int, data: MutableList<LeaveQuestionBean>) :
    BaseQuickAdapter<LeaveQuestionBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: LeaveQuestionBean) {
        helper.setText(R.id.tv_option, item.optionContext)
        val checkBox = helper.getView<CheckBox>(R.id.check_box)
        checkBox.isChecked = item.isSelect
        checkBox.isEnabled = item.isEnabled
        checkBox.setOnClickListener {
            // Tapping a checked row clears it. Tapping any other row first clears all rows, then
            // checks that one and redraws the list.
            if (item.isSelect) {
                data[helper.adapterPosition].isSelect = false
            } else {
                //单选题处理
                data.forEach {
                    it.isSelect = false
                }
                data[helper.adapterPosition].isSelect = true
                notifyDataSetChanged()
            }
            mOnSelectCheckBoxEvent?.callback()
        }
    }

    fun getHasSelectOption(): Boolean {
        data.forEach {
            if(it.isSelect) return true
        }
        return false
    }

    /**
     * Returns the label of the first checked row by its index, or an empty string when no row is
     * checked.
     */
    fun getSelectOption():String{
        data.forEachIndexed { index, leaveQuestionBean ->
            if (leaveQuestionBean.isSelect) return ConfigureConstant.ENGLISH_OPTION[index]
        }

        return ""
    }

    var mOnSelectCheckBoxEvent:OnSelectCheckBoxEvent ?= null
    fun setOnSelectCheckBoxEvent(onSelectCheckBoxEvent:OnSelectCheckBoxEvent){
        mOnSelectCheckBoxEvent = onSelectCheckBoxEvent
    }

    interface OnSelectCheckBoxEvent{
        /**
         * callback has an empty default body, so an implementer that does not override it gets no
         * reaction.
         */
        fun callback() {}
    }

}
