/*
 * Binds the answer options of one question and styles each row by its isSelect flag. During a full
 * bind it also records in mSelectItem the row whose answerType is 1. A partial update with the
 * payload "update_select_item" restyles a row without rebinding its text.
 */
package com.xa.heard.ui.questionbank.adapter.question

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean

class AnswerQuestionAdapter(layoutResId:Int,data : List<AnswerQuestionBean>):
        BaseQuickAdapter<AnswerQuestionBean,BaseViewHolder>(layoutResId,data){
    //已选择选项
    var mSelectItem = -1

    override fun convert(helper: BaseViewHolder, item: AnswerQuestionBean) {
        if (1 == item.answerType){
            mSelectItem = helper.layoutPosition
        }

        helper.setText(R.id.tv_question_select_mode,item.selectMode?:"")
                .setBackgroundRes(R.id.tv_question_select_mode,if (item.isSelect == true) R.drawable.bg_check_question_select_right else R.drawable.bg_check_question_select_error)
                .setTextColor(R.id.tv_question_select_mode,if (item.isSelect == true) 0xff1e94d4.toInt() else 0xff000000.toInt())
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // This branch leaves the text and mSelectItem untouched; it runs when notifyItemChanged is
        // called with this exact payload string.
        if (payloads.contains("update_select_item")){ //用于更新label的显示
            holder.setBackgroundRes(R.id.tv_question_select_mode,if (data[position].isSelect == true) R.drawable.bg_check_question_select_right else R.drawable.bg_check_question_select_error)
                .setTextColor(R.id.tv_question_select_mode,if (data[position].isSelect == true) 0xff1e94d4.toInt() else 0xff000000.toInt())
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Returns true at the first selected item, and false for an empty list.
     */
    fun hasSelect(): Boolean {
        data.forEach { if (it.isSelect) return true }
        return false
    }
}
