/*
 * Binds a question-review list with two kinds of row. The question row shows the type, listener
 * count, average accuracy and title, plus an option list coloured by the student's choices. The
 * analysis row shows the analysis text and compares the student's answer with the correct one.
 * Each row has a play button. Tapping it posts a push-start event, asks
 * CheckParsingQuestionPresenter to push the question or analysis to the device id last passed to
 * setSelectedDeviceId, and posts a push-stop event when the response arrives. It may then play the
 * clip on this device.
 */
package com.xa.heard.ui.questionbank.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.R
import com.xa.heard.eventbus.questionbank.PushListenBoxMessageEvent
import com.xa.heard.extension.delayExecute
import com.xa.heard.ui.questionbank.adapter.question.WrongQuestionSelectAdapter
import com.xa.heard.ui.questionbank.bean.ParsingQuestionContentBean
import com.xa.heard.ui.questionbank.bean.ParsingQuestionParsingBean
import com.xa.heard.ui.questionbank.bean.QuestionSelectBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.questionbank.presenter.CheckParsingQuestionPresenter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.player.PlayManager

import org.greenrobot.eventbus.EventBus

//查看解析的适配器
class CheckParsingQuestionAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    //选择的班牌id
    private var mSelectedDeviceId = ""

    init {
        // Item types 0 and 1 must match ITEM_QUESTION_CONTENT and ITEM_QUESTION_ANALYSIS, which
        // convert switches on; each item's type picks which layout is inflated.
        addItemType(0, R.layout.adapter_question_title_and_option)
        addItemType(1, R.layout.adapter_question_analysis)
    }

    //设置/选择班牌逻辑
    fun setSelectedDeviceId(deviceId:String){
        // The id is read inside the click handlers when a tap happens, so a new value also applies
        // to rows that were already bound.
        this.mSelectedDeviceId = deviceId
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            ITEM_QUESTION_CONTENT -> {
                val bean = item as ParsingQuestionContentBean
                helper!!.setText(R.id.tv_question_type, bean.typeName)
                        .setText(R.id.tv_listened_person_count,mContext.resources.getString(R.string.tv_answer_person_count,bean.listeners))
                        .setText(R.id.tv_listened_ave_right_percent,mContext.resources.getString(R.string.ave_right_percent,bean.averageAccuracy))
                        .setText(R.id.tv_question_title,bean.context)
                        .setBackgroundRes(R.id.img_play_question, if (TextUtils.isEmpty(bean.resUrl)){
                        // The pressed-style icon marks a row that has a clip; with an empty resUrl
                        // the normal icon is shown and the click handler below does nothing.
                        R.mipmap.icon_normal_broadcast
                    } else{
                        R.mipmap.icon_press_broadcast
                    })

                // A new listener is set on every bind, replacing the one left by whatever item
                // this recycled view showed before.
                helper.getView<ImageView>(R.id.img_play_question).setOnClickListener(View.OnClickListener {
                    if (!TextUtils.isEmpty(bean.resUrl)) {
                        // The button is disabled and delayExecute is given 3000 and a block that
                        // re-enables it, so rapid taps cannot fire several pushes in a row.
                        it.isEnabled = false
                        delayExecute(3000,{
                            it.isEnabled = true
                        })
                        //推送到班牌  true推送，false关闭推送
                        EventBus.getDefault().post(PushListenBoxMessageEvent(true))
                        //推送到班牌
                        val presenter = CheckParsingQuestionPresenter.newInstance()
                        // The flag false asks for the question to be pushed; the analysis row
                        // passes true for the same call.
                        presenter.pushQuestionOrAnalysisToTask(mContext,(item as ParsingQuestionContentBean).questionId,mSelectedDeviceId,false,onResponse = {
                            //先关闭推送
                            EventBus.getDefault().post(PushListenBoxMessageEvent(false))
                            if (!it){
                                // Only when the callback reports false is the clip played locally
                                // through PlayManager; otherwise nothing plays here.
                                PlayManager.getInstance(mContext).dispatchByUrl(bean.resUrl)
                            }
                        })
                    }
                })
                //题目、文本选项类题目（包括：单选、多选、排序、微课）
                if (bean.typeName == "判断题"){
                    // True/false questions are matched by their exact type name and get a fixed
                    // two-row list; every other type builds its rows from the split option string.
                    iniJudgeQuestionRv(helper, bean)
                }else{
                    initQuestionRv(helper, bean)
                }
            }
            ITEM_QUESTION_ANALYSIS -> {
                val bean = item as ParsingQuestionParsingBean
                helper!!.setText(R.id.tv_analysis_data, bean.analysis ?: "")
                        .setBackgroundRes(R.id.img_play_analysis, if (TextUtils.isEmpty(bean.analysisUrl)){
                            R.mipmap.icon_normal_broadcast
                        }else{
                            R.mipmap.icon_press_broadcast
                        })
                // Sets the result icon, the correct-answer text and the student-answer text with
                // their colours from this bean.
                setStuAnswerTextView(helper.getView(R.id.iv_answer_result),helper.getView(R.id.tv_right_answer),helper.getView(R.id.tv_stu_answer),bean)

                helper.getView<ImageView>(R.id.img_play_analysis)
                        .setOnClickListener(View.OnClickListener
                        {
                            if (!TextUtils.isEmpty(bean.analysisUrl)){
                                it.isEnabled = false
                                delayExecute(3000,{
                                    it.isEnabled = true
                                })
                                //推送到班牌  true推送，false关闭推送
                                EventBus.getDefault().post(PushListenBoxMessageEvent(true))
                                //推送到班牌
                                val presenter = CheckParsingQuestionPresenter.newInstance()
                                // Same flow as the question row, but with true so the analysis is
                                // pushed, and analysisUrl is the clip played locally.
                                presenter.pushQuestionOrAnalysisToTask(mContext,(item as ParsingQuestionParsingBean).questionId,mSelectedDeviceId,true,onResponse = {
                                    //先关闭推送
                                    EventBus.getDefault().post(PushListenBoxMessageEvent(false))
                                    //拿到结果立马去播放
                                    if (!it){
                                        PlayManager.getInstance(mContext).dispatchByUrl(bean.analysisUrl)
                                    }
                                })
                            }
                        })
            }
        }
    }

    /**
     * Maps the two TRUE_OR_FALSE_NUM codes to their TRUE_OR_FALSE_OPTION_CHN labels at the same
     * index; any other answer, including null, is returned unchanged.
     */
    private fun getAnswer(answer: String?): String? {
        var answerResult = answer
        if (answer == ConfigureConstant.TRUE_OR_FALSE_NUM[1]) {
            answerResult = ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[1]
        } else if (answer == ConfigureConstant.TRUE_OR_FALSE_NUM[0] ){
            answerResult = ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[0]
        }
        return answerResult
    }

    private fun setStuAnswerTextView(resultImage: ImageView, rightText: TextView,answerText: TextView,data: ParsingQuestionParsingBean) {
        var stuAnswer = getAnswer(data.stuAnswer)
        var rightAnswer = getAnswer(data.answer)

        // A blank student answer counts as wrong: the student text becomes the no-answer string in
        // red, and the correct answer is shown in blue.
        if (TextUtils.isEmpty(data.stuAnswer)){
            resultImage.setImageResource(R.drawable.icon_round_wrong)
            rightText.text = rightAnswer
            rightText.setTextColor(0xFF1E94D4.toInt())
            answerText.setTextColor(0xFFFF0000.toInt())
            answerText.text = mContext.getString(R.string.no_answer)
            return
        }

        // The comparison uses the raw strings, not the mapped labels, so answers must match
        // exactly, including case and separators.
        if (!TextUtils.equals(data.stuAnswer,data.answer)) {
            resultImage.setImageResource(R.drawable.icon_round_wrong)
            rightText.text = rightAnswer
            rightText.setTextColor(0xFF1E94D4.toInt())
            answerText.setTextColor(0xFFFF0000.toInt())
            answerText.text = stuAnswer
        } else {
            resultImage.setImageResource(R.drawable.icon_round_right)
            rightText.text = rightAnswer
            rightText.setTextColor(0xFF00FF00.toInt())
            answerText.setTextColor(0xFF1E94D4.toInt())
            answerText.text = stuAnswer
        }
    }

    /**
     * Options arrive as one string joined by "&&". Each option's index picks its letter from
     * ENGLISH_OPTION, so there must be no more options than letters there.
     */
    private fun initQuestionRv(helper: BaseViewHolder, item: ParsingQuestionContentBean) {
        val list = arrayListOf<QuestionSelectBean>()
        val options = item.option.split("&&")
        for (i in options.indices) {
            // This is a substring test, so for a multi-answer like "AC" both A and C count as
            // right.
            val isRight = item.answer.contains(ConfigureConstant.ENGLISH_OPTION[i])
            // An option the student chose that is not right is marked 2 (warn); 2 wins over 1 in
            // the when below.
            val isWarn = item.stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[i]) && !isRight
            list.add(
                    QuestionSelectBean(
                            "${ConfigureConstant.ENGLISH_OPTION[i]}：",
                            options[i], when {
                        isWarn -> 2
                        isRight -> 1
                        else -> 0
                    }
                    )
            )
        }
        //空白
        if (TextUtils.isEmpty(item.stuAnswer)) list.forEach { it.answerType = 0 }
        Log.d("sdlkjdbnj", "initQuestionRv: " + item.stuAnswer)
        //答错
        if (!TextUtils.equals(item.stuAnswer, item.answer)) {
            // After a wrong answer, a single-choice question keeps only the student's wrong pick
            // as 2. Any other type marks every option the student picked as 2 and the rest as 0.
            // For example, answer "AB" with student answer "A" gives A=2 and B=0.
            when (item.typeName) {
                "单选题" -> list.forEach { if (it.answerType == 1) it.answerType = 0 }
                else -> list.forEachIndexed { index, questionSelectBean ->
                    questionSelectBean.answerType = if (item.stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[index])) 2 else 0
                }
            }
        }
        // A fresh layout manager and adapter are installed on each bind, so rows never keep a
        // previous item's options.
        helper.getView<RecyclerView>(R.id.rv_question_select).apply {
            RvUtil.initRvLinear(this, mContext).run {
                adapter = WrongQuestionSelectAdapter(R.layout.adapter_question_question_select_item, list)
            }
        }
    }

    //初始化判断题RecyclerView
    private fun iniJudgeQuestionRv(helper: BaseViewHolder, item: ParsingQuestionContentBean){
        val list = arrayListOf<QuestionSelectBean>()
        //是不是答错了
        var isWarn = false
        // Row 0 stands for answer "1" and row 1 for answer "0", each labelled with
        // TRUE_OR_FALSE_OPTION_CHN at the row index.
        for (i in 0 until 2) {
            val modifyNum = if (i == 0) 1 else 0
            val isRight = item.answer == modifyNum.toString()
            //答错
            val isWrongOption = item.stuAnswer == modifyNum.toString() && item.answer != item.stuAnswer
            // For example, answer "1" and student "0": row 0 is right (1), row 1 is the wrong pick
            // (2). Because isWarn is set, the later pass clears row 0 to 0, leaving only row 1
            // marked.
            if (isWrongOption) isWarn = true
            list.add(
                    QuestionSelectBean(
                            "", ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[i],
                            when {
                                isWrongOption -> 2
                                isRight -> 1
                                else -> 0
                            }
                    )
            )
        }
        //空白
        if (TextUtils.isEmpty(item.stuAnswer)) list.forEach { it.answerType = 0 }
        //答错
        if (isWarn)  list.forEach { if (it.answerType == 1) it.answerType = 0 }
        helper.getView<RecyclerView>(R.id.rv_question_select).apply {
            RvUtil.initRvLinear(this, mContext).run {
                adapter = WrongQuestionSelectAdapter(R.layout.adapter_question_question_select_item, list)
            }
        }
    }

    //获取字符串ABCD
    private fun getQuestionSelectDAta(answer: String): String {
        val answerList = answer.split(",")
        var result = ""
        for (i in answerList.indices) {
            result += ConfigureConstant.ENGLISH_OPTION[i] + "：" + answerList[i] + "，   "
        }
        return result
    }

    /**
     * These values are the item types registered in init and returned by each entity's item type.
     */
    companion object {
        const val ITEM_QUESTION_CONTENT = 0          //题目、文本选项类题目（包括：单选、多选、排序、微课）
        const val ITEM_QUESTION_ANALYSIS = 1         //题目解析信息
    }

}
