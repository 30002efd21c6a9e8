/*
 * Binds editable questionnaire choice rows, each with a title, an EditText capped at 15 characters
 * and a "length/15" counter. Typing writes the text back into the bound item and posts the row
 * position to mHandler. The handler calls notifyItemChanged with the "update-text-size" payload,
 * and the three-argument onBindViewHolder then redraws only the counter. Any other bind runs
 * convert, which swaps the row's TextWatcher, kept in the EditText's tag.
 */
package com.xa.heard.ui.questionbank.adapter

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.extension.setMaxLength
import com.xa.heard.model.bean.questionnaire.QuestionnaireSelectItemBean
import com.xa.heard.ui.questionbank.presenter.QuestionnairePresenter
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil

class EditQuestionnaireAdapter(layoutResId: Int, data: List<QuestionnaireSelectItemBean>)
    : BaseQuickAdapter<QuestionnaireSelectItemBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Created in init and bound to the constructing thread's Looper, so the adapter must be built
     * on a thread that has one; the !! there throws otherwise.
     */
    var mHandler: Handler? = null

    init {
        // Refreshes only the character counter of the edited row via a payload update
        mHandler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                // Only what == 1 is handled; arg1 carries the adapter position taken in
                // afterTextChanged.
                if (msg.what == 1) {
                    notifyItemChanged(msg.arg1, "update-text-size")
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: QuestionnaireSelectItemBean) {
        val mMaxTextCount = "/${15}"
        // Example: a 7-character selectContent gives "7/15", and the last argument passed below is
        // then 1, the digit count of 7; a length of 10 would give 2.
        val fontInfoStr = "${item.selectContent.length}${mMaxTextCount}"
        helper.setText(R.id.tv_select_title, item.selectTitle)
        val fontCount = helper.getView<TextView>(R.id.tv_font_count)
        QuestionnairePresenter.newInstance().initShowData(
                fontInfoStr,
                fontCount,
                0,
                "${item.selectContent.length}".length
        )
        val etChoiceContent = helper.getView<EditText>(R.id.edt_questionnaire_select_content)
        (etChoiceContent.getTag(R.id.edt_questionnaire_select_content) as? TextWatcher)?.let {
            etChoiceContent.removeTextChangedListener(it)
        }
        // With no watcher attached, this setText neither overwrites the item nor posts an update
        // message.
        etChoiceContent.setText(item.selectContent)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(etChoiceContent)
        etChoiceContent.setMaxLength(15, {
            // Each underscore in the resource string is replaced by the value the limit callback
            // receives.
            val maxTextString = mContext.getString(R.string.input_edit_max_text)
                    .replace("_", "$it")
            StandToastUtil.showNewMsg(maxTextString)
        })
        // The watcher from the previous bind is removed before setText above, so only this
        // item's watcher stays attached to a recycled EditText.
        val choiceWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The item is updated in place, so data holds the typed text without a separate
                // save step.
                item.selectContent = s.toString()
                val msg = mHandler!!.obtainMessage(1)
                // The position is read when the text changes, not captured at bind time, so it
                // follows the row if items shift.
                msg.arg1 = helper.adapterPosition
                mHandler!!.sendMessage(msg)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        etChoiceContent.addTextChangedListener(choiceWatcher)
        etChoiceContent.setTag(R.id.edt_questionnaire_select_content, choiceWatcher)
    }

    fun addItemAfterTextChangedListener(
        afterTextChangedListener: (QuestionnaireSelectItemBean) -> Unit = { }
    ) {
        this.afterTextChangedListener = afterTextChangedListener
    }

    private var afterTextChangedListener: (QuestionnaireSelectItemBean) -> Unit = { }
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Redraws only the counter and leaves the EditText alone, so the field being typed in is
        // not reset by a setText call.
        if (payloads.contains("update-text-size")) {
            val item = data[position]
            val mMaxTextCount = "/${15}"
            val fontInfoStr = "${item.selectContent.length}${mMaxTextCount}"
            val fontCount = holder.getView<TextView>(R.id.tv_font_count)
            QuestionnairePresenter.newInstance().initShowData(
                    fontInfoStr,
                    fontCount,
                    0,
                    "${item.selectContent.length}".length
            )
        } else {
            // Other payloads, or none, fall back to the full bind through the two-argument
            // overload.
            onBindViewHolder(holder, position)
        }
    }
}
