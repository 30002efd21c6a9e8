/*
 * Lists a student task's questions, showing only each question's text.
 */
package com.xa.heard.ui.listeningtask.adapter

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse

class StuTaskQuestionAdapter(
    @LayoutRes layoutResId: Int,
    data: List<SearchQuestionResponse.QuestionInfoData>
) : BaseQuickAdapter<SearchQuestionResponse.QuestionInfoData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchQuestionResponse.QuestionInfoData) {
        helper.setText(R.id.tv_question_content,item.context)
    }
}
