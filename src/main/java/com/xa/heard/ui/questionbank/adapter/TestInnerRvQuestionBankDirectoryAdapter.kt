/*
 * Binds each question row of a question-bank list: it sets the title, body text, average accuracy
 * and a selected or unselected background, then picks the option views by the item's typeName. The
 * first two type branches build a nested option list through initQuestionRv, whose touch listener
 * forwards taps to the row itself; the third branch shows two fixed option texts instead.
 * mIsSchool, set through setIsSchool, decides at bind time whether answer, accuracy and analysis
 * views appear, and isPlaying, shared by all rows, blocks a new analysis audio dispatch while one
 * is running. Selection lives on each QuestionData and is read back by getSelectQuestionIds.
 */
package com.xa.heard.ui.questionbank.adapter

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.adapter.question.QuestionListSelectAdapter
import com.xa.heard.ui.questionbank.bean.QuestionSelectBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.util.SpannableUtil

class TestInnerRvQuestionBankDirectoryAdapter(
    layoutResId: Int,
    data: MutableList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>
) : BaseQuickAdapter<SelectQuestionByClassHourIdAndTypeResponse.QuestionData, BaseViewHolder>(
    layoutResId,
    data
) {

    /**
     * Adapter-wide flag, not per row: while it is true, a tap on any row's analysis image is
     * ignored; it is reset only by the PlayManager completion callback.
     */
    @Volatile
    private var isPlaying = false

    /**
     * Read on every bind, so a change made through setIsSchool shows only on rows bound
     * afterwards.
     */
    @Volatile
    private var mIsSchool = false

    override fun convert(
        helper: BaseViewHolder,
        item: SelectQuestionByClassHourIdAndTypeResponse.QuestionData
    ) {
        // The background follows item.isSelect, so whatever code toggles that flag must rebind the
        // row to update it.
        helper.setText(R.id.tv_item_question_title, item.typeName)
            .setText(R.id.tv_context, item.context)
            .setText(
                R.id.tv_ave_right_percent,
                mContext.resources.getString(
                    R.string.ave_right_percent,
                    item.averageAccuracy
                )
            )
            .setBackgroundRes(
                R.id.con_bg_question_item,
                if (item.isSelect) R.drawable.bg_question_data_select_on else R.drawable.bg_question_data_select_off
            )

        //根据题类型，初始化代表不同内容的View
        when (item.typeName) {
            "\u591a\u9009\u9898" -> {
                // The two-option text views are hidden and the nested option list is shown; this
                // branch and the next set exactly the same views.
                helper.setGone(R.id.tv_select_wrong_title, false)
                    .setGone(R.id.tv_select_wrong_context, false)
                    .setGone(R.id.tv_select_1_or_right_context, false)
                    .setGone(R.id.tv_select_1_or_right_title, false)
                    .setGone(R.id.rv_selected_option, true)
                    .setText(
                        R.id.tv_answer,
                        mContext.resources.getString(R.string.answer_option, item.answer ?: "")
                    )

                initQuestionRv(helper, item)
            }
            "\u5355\u9009\u9898" -> {
                helper.setGone(R.id.tv_select_wrong_title, false)
                    .setGone(R.id.tv_select_wrong_context, false)
                    .setGone(R.id.tv_select_1_or_right_context, false)
                    .setGone(R.id.tv_select_1_or_right_title, false)
                    .setGone(R.id.rv_selected_option, true)
                    .setText(
                        R.id.tv_answer,
                        mContext.resources.getString(R.string.answer_option, item.answer ?: "")
                    )

                initQuestionRv(helper, item)
            }
            "\u5224\u65ad\u9898" -> {
                // Shows the two fixed option texts, using index 1 of TRUE_OR_FALSE_OPTION_CHN for
                // the wrong slot and index 0 for the right slot, and hides the nested list; the
                // answer is passed through StringFormatUtils.isWrong before formatting.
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
                    .setGone(R.id.rv_selected_option, false)
                    .setText(
                        R.id.tv_answer, mContext.resources.getString(
                            R.string.answer_option, StringFormatUtils.isWrong(
                                item.answer ?: ""
                            )
                        )
                    )
            }
        }

        // Rows are recycled, so every branch sets each view's visibility explicitly rather than
        // relying on the layout default.
        if (!mIsSchool) {
            helper.getView<View>(R.id.tv_analysis_title).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_analysis_icon).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_analysis).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_answer).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_ave_right_percent).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_answer).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_ave_right_percent).visibility = View.VISIBLE
            // With mIsSchool true, answer and accuracy are always shown, but the analysis block
            // appears only when there is analysis text.
            if (TextUtils.isEmpty(item.analysis)) {
                //分析为空，隐藏分析相关view
                helper.getView<TextView>(R.id.tv_analysis_title).visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_analysis_icon).visibility = View.GONE
                helper.getView<TextView>(R.id.tv_analysis).visibility = View.GONE
            } else {
                helper.getView<TextView>(R.id.tv_analysis_title).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_analysis_icon).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_answer).visibility = View.VISIBLE
                // The title and the arrow both flip isAnalysisOpen and rebind this row, and the
                // rebind below then reads the flag to choose visibility and arrow icon.
                helper.getView<TextView>(R.id.tv_analysis_title).setOnClickListener {
                    item.isAnalysisOpen = !item.isAnalysisOpen
                    notifyItemChanged(helper.adapterPosition)
                }

                helper.getView<ImageView>(R.id.iv_analysis_icon).setOnClickListener {
                    item.isAnalysisOpen = !item.isAnalysisOpen
                    notifyItemChanged(helper.adapterPosition)
                }

                // Open state shows tv_analysis with icon_arrow_on_728; closed state hides it with
                // icon_arrow_down_728.
                val analysIcon = if (item.isAnalysisOpen) {
                    helper.getView<TextView>(R.id.tv_analysis).visibility = View.VISIBLE
                    mContext.resources.getDrawable(R.drawable.icon_arrow_on_728)
                } else {
                    helper.getView<TextView>(R.id.tv_analysis).visibility = View.GONE
                    mContext.resources.getDrawable(R.drawable.icon_arrow_down_728)
                }
                helper.getView<ImageView>(R.id.iv_analysis_icon).setImageDrawable(analysIcon)

                // The inline image is the pressed-style icon when an audio URL exists and the
                // normal one when it is empty.
                val normalBtn = if (TextUtils.isEmpty(item.analysisUrl)) mContext.resources.getDrawable(
                    R.mipmap.icon_normal_broadcast
                )
                else mContext.resources.getDrawable(R.mipmap.icon_press_broadcast)
                SpannableUtil.setClickableImageText(
                    helper.getView<TextView>(R.id.tv_analysis),
                    item.analysis ?: "",
                    normalBtn,
                    DisplayUtils.dip2pxToInt(mContext, 17f),
                    DisplayUtils.dip2pxToInt(mContext, 17f),
                    0,
                    1
                ) {
                    // Returns without playing if there is no URL or any row is already playing, so
                    // a double tap dispatches once.
                    if (TextUtils.isEmpty(item.analysisUrl) || isPlaying) return@setClickableImageText
                    // Set before dispatch so a second tap arriving before the callback is
                    // rejected.
                    isPlaying = true
                    PlayManager.getInstance(mContext)
                        .dispatchByUrl(item.analysisUrl) {
                            this.isPlaying = false
                        }
                }
            }
        }
    }

    /**
     * Picks the num-th comma-separated entry, or an empty string when num is past the end; for
     * "A,B" and num 2 the result is "".
     */
    private fun getSelectOptionData(num: Int, option: String): String =
        option.split(",").let { stringList ->
            if (num >= stringList.size) "" else stringList[num]
        }

    /**
     * Splitting always yields at least one element, so an empty string gives a size of 1.
     */
    private fun getOptionSize(option: String) = option.split(",").size

    /**
     * Joins selected questionIds with ";": ids 5 and 9 fold to ";5;9", and substring(1) gives
     * "5;9"; with nothing selected the result is "".
     */
    fun getSelectQuestionIds(): String {
        return data
            .filter { it.isSelect }
            .fold("") { concat, questionDatum -> "${concat};${questionDatum.questionId}" }
            .let { concat ->
                if (concat.isNotEmpty()) {
                    concat.substring(1, concat.length)
                } else concat
            }
    }

    fun getAllQuestionIds(): String {
        // Unlike the selected ids, this list uses "," as separator and includes every row
        // regardless of isSelect.
        return data.joinToString(",") { it.questionId.toString() }
    }

    private fun initQuestionRv(
        helper: BaseViewHolder,
        item: SelectQuestionByClassHourIdAndTypeResponse.QuestionData
    ) {
        // Options come as one "&&"-separated string; "x&&y&&z" gives three beans labeled by
        // ENGLISH_OPTION[0], [1] and [2], each with 0 as third field.
        val dataList: MutableList<QuestionSelectBean> = ArrayList()
        val split = item.option.split("&&")
        for (i in split.indices) {
            val englishSelect =
                ConfigureConstant.ENGLISH_OPTION[i] ?: ConfigureConstant.ENGLISH_OPTION[0]
            dataList.add(
                QuestionSelectBean(
                    englishSelect,
                    split[i],
                    0
                )
            )
        }

        // A new adapter and touch listener are created on every bind of the row.
        val rv = helper.getView<RecyclerView>(R.id.rv_selected_option)
        RvUtil.initRvLinear(rv, mContext)
        rv.adapter = QuestionListSelectAdapter(R.layout.adapter_question_list_select_item, dataList)

        //题目RV设置TouchListener，当用户点击RV时，计算按下时到抬起时的坐标，如果坐标的x\y没有变化，就是代表用户点击的条目，将点击事件分发给上级View即可
        var x1 = 0F;
        var x2 = 0F;
        var y1 = 0F;
        var y2 = 0F;
        // x1..y2 are captured by this listener, so one gesture's down and up positions persist
        // between events.
        rv.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    x1 = motionEvent.x
                    y1 = motionEvent.y
                }
                MotionEvent.ACTION_MOVE -> {
                    x2 = motionEvent.x
                    y2 = motionEvent.y
                }
                MotionEvent.ACTION_UP -> {
                    x2 = motionEvent.x
                    y2 = motionEvent.y
                }
            }

            // Only an ACTION_UP at exactly the ACTION_DOWN position counts as a tap: down (10,20)
            // and up (10,20) call performClick, while up (10,21) does not.
            if (motionEvent.action != MotionEvent.ACTION_UP || x1 != x2 || y1 != y2)
                return@setOnTouchListener false
            else {
                helper.itemView.performClick()
            }
            // Returning false in both cases leaves the event to the nested RecyclerView, so
            // scrolling still works.
            return@setOnTouchListener false
        }
    }

    /**
     * Sets only the flag and does not refresh the list.
     */
    fun setIsSchool(it: Boolean) {
        mIsSchool = it
    }

}
