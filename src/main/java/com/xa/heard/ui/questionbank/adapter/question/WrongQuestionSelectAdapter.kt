/*
 * Styles the options on the wrong-answer review screen by answerType, then shows selectMode and
 * selectTitle joined in one text view.
 */
package com.xa.heard.ui.questionbank.adapter.question

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.QuestionSelectBean

class WrongQuestionSelectAdapter(layoutResId: Int,data :List<QuestionSelectBean>):
        BaseQuickAdapter<QuestionSelectBean,BaseViewHolder>(layoutResId,data){
    override fun convert(helper: BaseViewHolder, item: QuestionSelectBean) {

            // Values 0 and anything unmatched, null included, get the same plain black style, so
            // only 1 and 2 stand out.
            when (item.answerType) {
                //错误内容
                0 -> {
                    helper.setBackgroundRes(R.id.tv_question_select_mode,R.drawable.bg_check_question_select_error)
                            .setTextColor(R.id.tv_question_select_mode,0xff000000.toInt())
                }
                //标准答案
                1 -> {
                    helper.setBackgroundRes(R.id.tv_question_select_mode,R.drawable.bg_check_question_select_right)
                            .setTextColor(R.id.tv_question_select_mode,0xff1e94d4.toInt())
                }
                //您的回答
                2 -> {
                    // The user's answer gets its own background and a red text colour, so it shows
                    // apart from the blue standard answer.
                    helper.setBackgroundRes(R.id.tv_question_select_mode,R.drawable.bg_check_question_select_bg_usranswer)
                            .setTextColor(R.id.tv_question_select_mode,0xffe04e3d.toInt())
                }
                //一般情况
                else -> {
                    helper.setBackgroundRes(R.id.tv_question_select_mode,R.drawable.bg_check_question_select_error)
                            .setTextColor(R.id.tv_question_select_mode,0xff000000.toInt())
                }

        }

        // The text is set last and does not depend on answerType; a null field prints as the word
        // null in this template.
        helper.setText(R.id.tv_question_select_mode,"${item.selectMode}${item.selectTitle}")
    }
}
