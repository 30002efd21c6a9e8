/*
 * Shows each option as its selectMode followed by a full-width colon, with selectTitle in a
 * separate text view.
 */
package com.xa.heard.ui.questionbank.adapter.question

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.QuestionSelectBean

class QuestionListSelectAdapter(layoutResId: Int, data : List<QuestionSelectBean>):
        BaseQuickAdapter<QuestionSelectBean,BaseViewHolder>(layoutResId,data){
    override fun convert(helper: BaseViewHolder, item: QuestionSelectBean) {
        helper.setText(R.id.tv_select_or_right_title,"${item.selectMode}：")
                .setText(R.id.tv_select_or_right_context,item.selectTitle)
    }
}
