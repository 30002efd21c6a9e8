/*
 * Presenter for the questionnaire screens. It runs a filtered, paged query, adds, edits and
 * deletes questionnaires (a delete can first ask for confirmation in a dialog), builds the four
 * answer-option items A–D, styles a text range, and opens the editor with a questionnaire passed
 * as JSON. Each request goes through Request.request with a Result: get handles a returned
 * response, and over(success) handles an unsuccessful end. Between them, the view's loading or
 * saving state is reset on every path. Every method uses mView and mContext from APresenter, so
 * the view must be assigned before these methods run.
 */
package com.xa.heard.ui.questionbank.presenter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.model.bean.questionnaire.QuestionnaireSelectItemBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.activity.EditQuestionnaireActivity
import com.xa.heard.ui.questionbank.view.QuestionnaireView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse

import org.jetbrains.anko.startActivity

class QuestionnairePresenter : APresenter<QuestionnaireView>() {

    companion object {
        /**
         * Returns a presenter with no view assigned; mView must be set before any method that
         * calls into the view.
         */
        fun newInstance(): QuestionnairePresenter = QuestionnairePresenter()
        fun newInstance(questionnaireView: QuestionnaireView): QuestionnairePresenter {
            val presenter = QuestionnairePresenter()
            // Assigning mView here lets the request callbacks and initEditSelectItems reach the
            // view.
            presenter.mView = questionnaireView
            return presenter
        }
    }

    @SuppressLint("CheckResult")
    fun selectQuestionnaireData(mTabQuestionnaireId: String, start: Int, limit: Int, mContext: String, mAAnswer: String, mBAnswer: String, mCAnswer: String, mDAnswer: String) {
        // The four answer filters and the content filter go to the API unchanged, together with
        // start and limit for paging.
        Request.request(
            HttpUtil.questionnaireApi().selectQuestionnaire(mTabQuestionnaireId, start, limit, mContext, mAAnswer, mBAnswer, mCAnswer, mDAnswer),
            "查询全部问卷信息",
            object : Result<SelectQuestionnaireResponse>() {
                override fun get(response: SelectQuestionnaireResponse?) {
                    // A null response or ret == false still sends an empty list, so the view
                    // replaces its items instead of keeping stale ones.
                    if (response != null && response.ret) {
                        // Missing data or items also collapse to an empty list.
                        mView.responseQuestionnaireData(response.data?.items ?: arrayListOf())
                    } else {
                        mView.responseQuestionnaireData(arrayListOf())
                    }
                    // The loader is hidden after every response, whatever its outcome.
                    mView.hideLoadView()
                }

                override fun over(success: Boolean) {
                    // Only an unsuccessful end hides the loader here, which covers failures where
                    // get may not run.
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

            })
    }

    @SuppressLint("CheckResult")
    fun createQuestionnaire(mContent: String, mAAnswer: String, mBAnswer: String, mCAnswer: String, mDAnswer: String, activity: AActivity? = null) {
        Request.request(
            HttpUtil.questionnaireApi().addQuestionnaire(mContent, mAAnswer, mBAnswer, mCAnswer, mDAnswer),
            "添加问卷",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    response?.let {
                        if (it.ret) {
                            if (activity != null) {
                                activity.finish()
                            }
                        } else {
                            // A rejected add shows the server message, or the add-error string
                            // when that message is null.
                            ToastUtil.show(it.err_msg ?: mContext.getString(R.string.request_add_questionnaire_error))
                        }
                    }
                    // saveQuestionType(true) runs after any response, whether accepted, rejected
                    // or null, so the save state is reset in every case.
                    mView.saveQuestionType(true)
                }

                override fun over(success: Boolean) {
                    // A failed request resets the same save state as a completed one.
                    if (!success) {
                        mView.saveQuestionType(true)
                    }
                }

            })
    }

    /**
     * The delete request is sent only when the dialog's callback fires; it is started before the
     * dialog is dismissed.
     */
    fun deleteQuestionnaireByIdForWindow(mTabQuestionnaireId: String) {

        val dialog = WiFiTipsDialog(mContext)
        dialog.setTitle(mContext.getString(R.string.edit_questionnaire_del_dialog_title))
        dialog.setInfo(mContext.getString(R.string.edit_questionnaire_del_dialog_context))
        dialog.setLeft(mContext.getString(R.string.edit_questionnaire_del_dialog_left_btn_text))
        dialog.setRight(mContext.getString(R.string.edit_questionnaire_del_dialog_right_btn_text))
        dialog.setCallback {
            deleteQuestionnaireById(mTabQuestionnaireId)
            dialog.dismiss()
        }
        dialog.show()

    }

    @SuppressLint("CheckResult")
    fun deleteQuestionnaireById(mTabQuestionnaireId: String) {
        Request.request(
            HttpUtil.questionnaireApi().delQuestionnaire(mTabQuestionnaireId),
            "根据ID删除问卷",
            object : Result<HttpResponse>() {
                // A null response is reported with the delete-error string.
                override fun get(response: HttpResponse?) {
                    // On success the view drops the item by the same id that was sent.
                    if (response != null && response.ret) {
                        mView.deleteQuestionnaire(mTabQuestionnaireId)
                    } else {
                        // A rejected delete shows the server message, or the delete-error string
                        // when that message is null.
                        ToastUtil.show(response?.err_msg ?: mContext.getString(R.string.request_del_questionnaire_error))
                    }
                }

                // A failed delete gets no view update or toast here.
                override fun over(success: Boolean) {}
            })
    }

    @SuppressLint("CheckResult")
    fun editQuestionnaire(mTabQuestionnaireId: String, mContent: String, mAAnswer: String, mBAnswer: String, mCAnswer: String, mDAnswer: String, activity: AActivity? = null) {

        Request.request(
            HttpUtil.questionnaireApi().editQuestionnaire(mTabQuestionnaireId, mContent, mAAnswer, mBAnswer, mCAnswer, mDAnswer),
            "编辑问卷",
            object : Result<HttpResponse>() {
                // Mirrors createQuestionnaire, but a rejected edit always shows the fixed
                // edit-error string.
                override fun get(response: HttpResponse?) {
                    response?.let {
                        if (it.ret) {
                            if (activity != null) {
                                activity.finish()
                            }
                        } else {
                            ToastUtil.show(mContext.getString(R.string.request_edit_questionnaire_error))
                        }
                    }
                    mView.saveQuestionType(true)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.saveQuestionType(true)
                    }
                }
            })
    }

    /**
     * Builds exactly four items numbered 0 to 3, labelled A to D, each with an empty third field.
     */
    fun initEditSelectItems() {
        val answerItems: MutableList<QuestionnaireSelectItemBean> = arrayListOf()
        for (num in 0..3) {
            answerItems.add(QuestionnaireSelectItemBean(num, numToSelectName(num), ""))
        }
        mView.callbackSelectItemData(answerItems)
    }

    /**
     * Any number outside 0..3 falls back to the A label; for example, 5 gives A.
     */
    private fun numToSelectName(num: Int): String {
        return when (num) {
            0 -> mContext.getString(R.string.edit_questionnaire_content_select_A)
            1 -> mContext.getString(R.string.edit_questionnaire_content_select_B)
            2 -> mContext.getString(R.string.edit_questionnaire_content_select_C)
            3 -> mContext.getString(R.string.edit_questionnaire_content_select_D)
            else -> mContext.getString(R.string.edit_questionnaire_content_select_A)
        }
    }

    fun testQuestionnaireData() {
    }

    /**
     * Colours the range from highLightStart (inclusive) to highLightEnd (exclusive) dark grey,
     * rgb(30,30,30). The range must lie within data, or setSpan throws.
     */
    fun initShowData(data: String, tv_content: TextView, highLightStart: Int, highLightEnd: Int) {
        val spannable = SpannableStringBuilder(data)
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the range is included in the
        // span, but text inserted at its start is not.
        spannable.setSpan(ForegroundColorSpan(Color.rgb(30, 30, 30)), highLightStart, highLightEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        tv_content.text = spannable
        // A fully transparent highlight colour hides the press highlight on the text.
        tv_content.setHighlightColor(Color.parseColor("#00000000"))
    }

    /**
     * The key "questionnaire_json" must match the key the editor reads; this overload differs from
     * the request version only by its parameter.
     */
    fun editQuestionnaire(mQuestionnaire: SelectQuestionnaireResponse.Questionnaire) {
        mContext.startActivity<EditQuestionnaireActivity>("questionnaire_json" to ClassOrJsonUtils.toJson(mQuestionnaire))
    }
}
