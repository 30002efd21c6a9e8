/*
 * Binds each question row of a question bank list: a type badge, the stem and, once the question
 * is answered, the correct answer and the student's answer. The badge colour marks the question as
 * unanswered, right or wrong. convert first sets the views common to all types, then a when on
 * typeName shows either a nested option list for single and multiple choice or two fixed
 * true/false labels for judgment questions. initQuestionRv splits the option string, gives the
 * nested list a fresh adapter and forwards taps on it to the row, so a tap on the options acts
 * like a tap on the row.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.graphics.Color
import android.view.MotionEvent
import android.view.View.OnTouchListener

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.question.QuestionListSelectAdapter
import com.xa.heard.ui.questionbank.bean.QuestionSelectBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse.QuestionInfoData

/**
 * @description :题库
 */
class TestInnerRvQuestionBankDirectoryTaskAdapter(
    layoutResId: Int,
    data: MutableList<QuestionInfoData>
) : BaseQuickAdapter<QuestionInfoData, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: QuestionInfoData) {
        // setGone(id, false) hides the view and true shows it; the analysis block is always hidden
        // in this adapter.
        helper.setGone(R.id.barrier, false)
            .setGone(R.id.tv_analysis_title, false)
            .setGone(R.id.tv_answer, false)
            .setGone(R.id.tv_ave_right_percent, false)
            .setGone(R.id.iv_analysis_icon, false)
            .setGone(R.id.tv_analysis, false)
            .setGone(R.id.tv_right_answer, true)
            .setGone(R.id.tv_student_answer, true)
            .setGone(R.id.tv_right_answer, item.finishedAnswer())
            .setGone(R.id.tv_student_answer, item.finishedAnswer())
            .setText(R.id.tv_question_data_type, item.typeName) //题目类型
            .setText(R.id.tv_test_detail, item.context) //题目题干
            .setTextColor(R.id.tv_question_data_type, Color.WHITE)
            .setText(
                R.id.tv_right_answer,
                mContext.resources.getString(
                    R.string.right_answer_option,
                    getAnswer(item.typeName ?: "", item.answer ?: "")
                )
            )
            .setText(
                R.id.tv_student_answer,
                mContext.resources.getString(
                    R.string.student_answer_option,
                    getAnswer(item.typeName ?: "", item.stuAnswer ?: "")
                )
            )
            .setText(R.id.tv_question_data_type, item.typeName ?: "")
            .setBackgroundRes(
                R.id.tv_question_data_type,
                getTypeBackground(item)
            )

        // A null typeName becomes the empty string, which matches no branch, as does any other
        // type; in that case none of these views are changed in this bind.
        when (item.typeName ?: "") {
            "单选题" -> {
                helper.setGone(R.id.tv_select_wrong_title, false)
                    .setGone(R.id.tv_select_wrong_context, false)
                    .setGone(R.id.tv_select_1_or_right_context, false)
                    .setGone(R.id.tv_select_1_or_right_title, false)
                    .setGone(R.id.rv_options, true)
                    .setText(
                        R.id.tv_answer,
                        mContext.resources.getString(R.string.answer_option, item.answer ?: "")
                    )
                // Builds the option list from item.option, while the answer line shows the raw
                // answer text.
                initQuestionRv(helper, item)
            }
            "判断题" -> {
                // Judgment questions hide the option list and show two fixed labels instead: index
                // 0 of TRUE_OR_FALSE_OPTION_CHN goes beside the right title and index 1 beside the
                // wrong title. The answer text goes through StringFormatUtils.isWrong.
                helper.setGone(R.id.tv_select_wrong_title, true)
                    .setGone(R.id.tv_select_wrong_context, true)
                    .setGone(R.id.tv_select_1_or_right_context, true)
                    .setGone(R.id.tv_select_1_or_right_title, true)
                    .setText(
                        R.id.tv_select_wrong_context,
                        ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[1]
                    )
                    .setText(
                        R.id.tv_select_1_or_right_context,
                        ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[0]
                    )
                    .setText(
                        R.id.tv_answer,
                        mContext.resources.getString(
                            R.string.answer_option,
                            StringFormatUtils.isWrong(item.answer ?: "")
                        )
                    )
                    .setGone(R.id.rv_options, false)
            }
            "多选题" -> {
                // Same view setup as the single choice branch, including the raw answer text and
                // the nested option list.
                helper.setGone(R.id.tv_select_wrong_title, false)
                    .setGone(R.id.tv_select_wrong_context, false)
                    .setGone(R.id.tv_select_1_or_right_context, false)
                    .setGone(R.id.tv_select_1_or_right_title, false)
                    .setGone(R.id.rv_options, true).setText(
                        R.id.tv_answer,
                        mContext.resources.getString(R.string.answer_option, item.answer ?: "")
                    )
                initQuestionRv(helper, item)
            }
        }
    }

    /**
     * Unanswered is checked first, so isRet only matters once finishedAnswer() is true; for
     * example, an answered question with isRet 0 gets the wrong-answer background.
     */
    private fun getTypeBackground(item: QuestionInfoData): Int = when {
        !item.finishedAnswer() -> R.drawable.bg_question_data_type_title_no_answer
        item.isRet == 1 -> R.drawable.bg_question_data_type_title_right_answer
        else -> R.drawable.bg_question_data_type_title_wrong_answer
    }

    /**
     * 初始化选项列表
     */
    private fun initQuestionRv(helper: BaseViewHolder, item: QuestionInfoData) {
        // Option text is split on "&&": "x&&y&&z" gives three beans labelled with ENGLISH_OPTION
        // entries 0, 1 and 2. A null or empty option string still yields one bean with empty text.
        val list = arrayListOf<QuestionSelectBean>()
        (item.option ?: "").run {
            (this.split("&&")).also {
                for (index in it.indices) {
                    list.add(
                        QuestionSelectBean(
                            ConfigureConstant.ENGLISH_OPTION[index] ?: ConfigureConstant.ENGLISH_OPTION[0],
                            it[index],
                            0
                        )
                    )
                }
            }
        }

        helper.getView<RecyclerView>(R.id.rv_options).let { rv ->
            //选项
            rv.run {
                RvUtil.initRvLinear(this, mContext)
                // A new QuestionListSelectAdapter is created on every bind, replacing the one a
                // recycled row had.
                adapter = QuestionListSelectAdapter(
                    R.layout.adapter_question_list_select_item,
                    list
                )
                // 未移动的触摸视为对条目的点击
                var startX = 0f
                // These coordinates are shared across all events for this bind; each DOWN resets
                // the movement flag for the new gesture.
                var startY = 0f
                // Stop coordinates are set by MOVE and UP, and they are compared with the start
                // only on UP.
                var stopX = 0f
                var stopY = 0f
                var moved = false
                // The listener is set again on every bind, so the captured helper and coordinates
                // belong to the current item.
                setOnTouchListener(OnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = event.x
                            startY = event.y
                            moved = false
                        }
                        MotionEvent.ACTION_UP -> {
                            // For the tap check below, the UP point must equal the DOWN point
                            // exactly.
                            stopX = event.x
                            stopY = event.y
                        }
                        MotionEvent.ACTION_MOVE -> {
                            stopX = event.x
                            stopY = event.y
                            // Any change in position during the gesture, however small, marks it
                            // as moved; for example, DOWN at (10, 20) followed by MOVE at (10, 21)
                            // rules out a tap.
                            if (stopX != startX || stopY != startY) moved = true
                        }
                    }
                    // Fires only on an UP of a gesture that never moved, forwarding a tap on the
                    // nested list to the row.
                    if (event.action == MotionEvent.ACTION_UP && !moved && startX == stopX && startY == stopY) {
                        //模拟Item的点击事件
                        helper.itemView.performClick();
                    }
                    // Returning false leaves the event unconsumed, so the nested list still does
                    // its own touch handling.
                    return@OnTouchListener false
                })
            }
        }
    }

    /**
     * Choice answers pass through as stored, judgment answers become display text through
     * StringFormatUtils.isWrong, and any other type shows an empty answer.
     */
    private fun getAnswer(typeName: String, answer: String): String = when (typeName) {
        "单选题", "多选题" -> answer
        "判断题" -> StringFormatUtils.isWrong(answer)
        else -> ""
    }
}
