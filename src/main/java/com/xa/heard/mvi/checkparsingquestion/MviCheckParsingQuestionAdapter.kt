/*
 * Binds a list with two row kinds for reviewing one answered question. Content rows show the
 * title, listener count, average accuracy, question text and a nested option list. Analysis rows
 * show the explanation and the student's answer next to the correct one. The base adapter picks
 * each row's layout from the item type registered in init, and convert casts the item to the bean
 * for that type. Option rows carry an answerType that is built in one pass, adjusted afterwards
 * and handed to a new WrongQuestionSelectAdapter, while audio playback is left to the two
 * constructor callbacks.
 */
package com.xa.heard.mvi.checkparsingquestion

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.ui.questionbank.adapter.question.WrongQuestionSelectAdapter
import com.xa.heard.ui.questionbank.bean.ParsingQuestionContentBean
import com.xa.heard.ui.questionbank.bean.ParsingQuestionParsingBean
import com.xa.heard.ui.questionbank.bean.QuestionSelectBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.ENGLISH_OPTION
import com.xa.heard.ui.questionbank.constant.ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN
import com.xa.heard.utils.RvUtil

class MviCheckParsingQuestionAdapter(
    data: List<MultiItemEntity>,
    val resUrlPlay: () -> Unit,
    val parsePlay: () -> Unit
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These values must match the itemType each MultiItemEntity reports, because the base adapter
     * maps that type to the layout registered in init.
     */
    companion object {
        const val ITEM_QUESTION_CONTENT = 0
        const val ITEM_QUESTION_ANALYSIS = 1
    }

    init {
        addItemType(ITEM_QUESTION_CONTENT, R.layout.adapter_question_title_and_option)
        addItemType(ITEM_QUESTION_ANALYSIS, R.layout.adapter_question_analysis)
    }

    private var mSelectedDeviceId = ""

    fun setSelectedDeviceId(deviceId: String) {
        mSelectedDeviceId = deviceId
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            ITEM_QUESTION_CONTENT -> {
                // The cast throws ClassCastException if an entity reports ITEM_QUESTION_CONTENT
                // but is not a ParsingQuestionContentBean; the analysis branch has the same
                // requirement for its bean.
                item as ParsingQuestionContentBean
                helper.setText(R.id.tv_question_title, item.typeName)
                    .setText(
                        R.id.tv_listened_person_count,
                        mContext.resources.getString(
                            R.string.tv_answer_person_count,
                            item.listeners
                        )
                    )
                    .setText(
                        R.id.tv_listened_ave_right_percent,
                        mContext.resources.getString(
                            R.string.ave_right_percent,
                            item.averageAccuracy
                        )
                    )
                    .setText(R.id.tv_question_content, item.context)
                    .setBackgroundRes(
                        R.id.iv_question_title_player,
                        if (TextUtils.isEmpty(item.resUrl)) R.mipmap.icon_normal_broadcast else R.mipmap.icon_press_broadcast
                    )

                // The icon above and this listener both depend on resUrl, so with an empty URL a
                // tap does nothing. A tap disables the view and the block given to delayExecute
                // with 3000 enables it again, so repeated taps cannot call resUrlPlay until then.
                helper.getView<ImageView>(R.id.iv_question_title_player).setOnClickListener {
                    if (!TextUtils.isEmpty(item.resUrl)) {
                        it.isEnabled = false
                        delayExecute(3000) {
                            it.isEnabled = true
                        }
                        resUrlPlay.invoke()
                    }
                }
                // Option rendering is chosen by comparing typeName with a fixed literal; any other
                // type name, including the single-choice literal, goes to initQuestionRv.
                if (item.typeName == "判断题") {
                    iniJudgeQuestionRv(helper, item)
                } else {
                    initQuestionRv(helper, item)
                }
            }

            ITEM_QUESTION_ANALYSIS -> {
                item as ParsingQuestionParsingBean
                helper.setText(R.id.tv_analysis_data, item.analysis ?: "")
                    .setBackgroundRes(
                        R.id.img_play_analysis,
                        if (TextUtils.isEmpty(item.analysisUrl)) R.mipmap.icon_normal_broadcast else R.mipmap.icon_press_broadcast
                    )

                val resultImage = helper.getView<ImageView>(R.id.iv_answer_result)
                val rightText = helper.getView<TextView>(R.id.tv_right_answer)
                val answerText = helper.getView<TextView>(R.id.tv_stu_answer)
                setStuAnswerTextView(resultImage, rightText, answerText, item)

                // This uses the same tap guard as the title player, but checks analysisUrl and
                // calls parsePlay.
                helper.getView<ImageView>(R.id.img_play_analysis).setOnClickListener {
                    if (!TextUtils.isEmpty(item.analysisUrl)) {
                        it.isEnabled = false
                        delayExecute(3000) {
                            it.isEnabled = true
                        }
                        parsePlay.invoke()
                    }
                }

            }
        }
    }

    /**
     * An answer equal to either TRUE_OR_FALSE_NUM entry becomes the TRUE_OR_FALSE_OPTION_CHN label
     * at the same index; anything else, including an empty string or a letter answer, is returned
     * unchanged.
     */
    private fun getAnswer(answer: String): String {
        var tempAnswer = answer
        if (answer == ConfigureConstant.TRUE_OR_FALSE_NUM[1]) {
            tempAnswer = ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[1]
        } else if (answer == ConfigureConstant.TRUE_OR_FALSE_NUM[0]) {
            tempAnswer = ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[0]
        }
        return tempAnswer
    }


    /**
     * 设置用户答案和正确答案的展示
     */
    private fun setStuAnswerTextView(
        resultImage: ImageView,
        rightText: TextView,
        answerText: TextView,
        data: ParsingQuestionParsingBean
    ) {
        val stuAnswer = getAnswer(data.stuAnswer)
        val answer = getAnswer(data.answer)
        // The checks compare the raw strings, not the mapped ones, so a right answer needs an
        // exact string match; an empty student answer always counts as wrong and shows the
        // no_answer string.
        if (TextUtils.isEmpty(data.stuAnswer)) {
            resultImage.setImageResource(R.drawable.icon_round_wrong)
            rightText.text = answer
            rightText.setTextColor(Color.parseColor("#FF1E94D4"))
            answerText.setTextColor(Color.parseColor("#FFFF0000"))
            answerText.text = mContext.getString(R.string.no_answer)
        } else {
            // The wrong and right branches differ only in the result icon, the text colors and the
            // colors used for the two answers.
            if (!TextUtils.equals(data.stuAnswer, data.answer)) {
                resultImage.setImageResource(R.drawable.icon_round_wrong)
                rightText.text = answer
                rightText.setTextColor(Color.parseColor("#FF1E94D4"))
                answerText.setTextColor(Color.parseColor("#FFFF0000"))
                answerText.text = stuAnswer
            } else {
                resultImage.setImageResource(R.drawable.icon_round_right)
                rightText.text = answer
                rightText.setTextColor(Color.parseColor("#FF00FF00"))
                answerText.setTextColor(Color.parseColor("#FF1E94D4"))
                answerText.text = stuAnswer
            }
        }
    }

    /**
     * 非判断题的选项展示
     */
    private fun initQuestionRv(helper: BaseViewHolder, item: ParsingQuestionContentBean) {
        val list = arrayListOf<QuestionSelectBean>()
        // Options arrive as one string joined by &&, and the number of parts must not exceed
        // ENGLISH_OPTION's size or the index lookup throws.
        val split = item.option.split("&&")

        // In the first pass, 1 marks an option whose letter occurs anywhere in answer, and 2
        // replaces it when only the student chose that option. Example with three options, where
        // answer holds the letters of options 0 and 2 and the student chose 0 and 1: the types
        // become [1, 2, 1].
        split.forEachIndexed { index, _ ->
            var answerType = 0
            if (item.answer.contains(ENGLISH_OPTION[index])) {
                answerType = 1
            }
            if (item.stuAnswer.contains(ENGLISH_OPTION[index]) && !item.answer.contains(
                    ENGLISH_OPTION[index]
                )
            ) {
                answerType = 2
            }
            list.add(QuestionSelectBean(ENGLISH_OPTION[index] + "：", split[index], answerType))
        }
        // With no student answer every option is left unmarked, and the mismatch step below leaves
        // them at 0 because an empty string contains no option letter.
        if (TextUtils.isEmpty(item.stuAnswer)) {
            list.forEach {
                it.answerType = 0
            }
        }
        Log.d("sdlkjdbnj", "initQuestionRv: ${item.stuAnswer}")
        // On a wrong answer the correct marks are removed. For the single-choice literal the
        // example becomes [0, 2, 0]. For any other type every option the student chose becomes 2
        // and the rest 0, giving [2, 2, 0], so a correct pick inside a wrong answer is shown like
        // a wrong one.
        if (!TextUtils.equals(item.stuAnswer, item.answer)) {
            if (item.typeName == "单选题") {
                list.forEach {
                    if (it.answerType == 1) {
                        it.answerType = 0
                    }
                }
            } else {
                list.forEachIndexed { index, _ ->
                    if (item.stuAnswer.contains(ENGLISH_OPTION[index])) {
                        list[index].answerType = 2
                    } else {
                        list[index].answerType = 0
                    }
                }
            }

        }


        // Each bind sets up the nested list again through RvUtil.initRvLinear and replaces its
        // adapter, so a recycled row does not keep the previous question's options.
        val rvOptionContent = helper.getView<RecyclerView>(R.id.rv_options)
        RvUtil.initRvLinear(rvOptionContent, mContext)
        rvOptionContent.adapter = WrongQuestionSelectAdapter(
            R.layout.adapter_question_question_select_item,
            list
        )
    }

    /**
     * 判断题
     */

    private fun iniJudgeQuestionRv(helper: BaseViewHolder, item: ParsingQuestionContentBean) {
        val list = arrayListOf<QuestionSelectBean>()
        var changeStuAnswer = false
        // Exactly two rows are built: row 0 goes with answer 1 and row 1 with answer 0, each
        // labelled by the TRUE_OR_FALSE_OPTION_CHN entry at the same index. Example: answer 1 and
        // student 0 give [1, 2] and set changeStuAnswer, while answer 1 and student 1 give [1, 0].
        repeat(2) {
            var answerType = 0
            if (it == 0) {
                if (item.answer == 1.toString()) {
                    answerType = 1
                }

                if (item.stuAnswer == 1.toString() && item.answer != item.stuAnswer) {
                    answerType = 2
                    changeStuAnswer = true
                }
            } else {
                if (item.answer == 0.toString()) {
                    answerType = 1
                }
                if (item.stuAnswer == 0.toString() && item.answer != item.stuAnswer) {
                    answerType = 2
                    changeStuAnswer = true
                }
            }
            list.add(
                QuestionSelectBean(
                    "",
                    TRUE_OR_FALSE_OPTION_CHN[it],
                    answerType
                )
            )
        }
        if (TextUtils.isEmpty(item.stuAnswer)) {
            list.forEach {
                it.answerType = 0
            }
        }
        // When the student chose wrongly the correct mark is removed, so the first example ends as
        // [0, 2].
        if (changeStuAnswer) {
            list.forEach {
                if (it.answerType == 1) {
                    it.answerType = 0
                }
            }
        }

        val rvOptionContent = helper.getView<RecyclerView>(R.id.rv_options)
        RvUtil.initRvLinear(rvOptionContent, mContext)
        rvOptionContent.adapter = WrongQuestionSelectAdapter(
            R.layout.adapter_question_question_select_item,
            list
        )
    }

    /**
     * 把逗号分隔的答案拼接成带选项字母的文本
     */
    private fun getQuestionSelectDAta(answer: String): String {
        var tempAnswer = ""
        // Each comma-separated part gets the ENGLISH_OPTION entry at its position as a prefix and
        // a separator after it, so the result ends with a separator; more parts than
        // ENGLISH_OPTION entries would make the lookup throw.
        val split = answer.split(",")
        split.forEachIndexed { index, s ->
            tempAnswer += (ENGLISH_OPTION[index] + "：" + s + "，   ")
        }
        return tempAnswer
    }

}
