/*
 * Shows a centred confirm dialog with a title, a body and either one action button or a left/right
 * pair, and an optional close icon. Callers configure it through the setters before it is shown,
 * because onCreate reads every field once to fill and toggle the layout. Only the right button and
 * the single button reach OnSubmitCallback.submit. The left button and the close icon always
 * dismiss. Until openUnTouchDismissDialog is called, both outside touches and the back key cancel
 * the dialog.
 */
package com.xa.heard.ui.questionbank.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis

/**
 * 问题 pop
 */
class QuestionBankDialog(context: Context) : Dialog(context, R.style.Theme_AudioDialog) {

    var mContext = context
    private var mListenServiceIntroduceTitle = ""
    private var mListenServiceIntroduceContent = ""
    private var mTvLeftTitle = ""
    private var mTvRightTitle = ""
    private var mOneTitle = ""
    private var isOneButton: Boolean = false
    private var isUnTouchDismiss = false
    private var isShowClose = false
    private var callback: OnSubmitCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        // One flag drives two settings. When isUnTouchDismiss is true, neither an outside tap nor
        // cancelling with the back key closes the dialog, so only the buttons or the close icon
        // can end it.
        setCanceledOnTouchOutside(!isUnTouchDismiss)
        setCancelable(!isUnTouchDismiss)
        setContentView(R.layout.dialog_question_bank)

        findViewById<TextView>(R.id.tv_question_bank_title).text = mListenServiceIntroduceTitle
        findViewById<TextView>(R.id.tv_question_bank_content).text = mListenServiceIntroduceContent
        // Without isShowCloseImgBtn(true) the close icon is GONE, but its click listener below is
        // still attached.
        findViewById<ImageView>(R.id.img_close).visibility = if (isShowClose) View.VISIBLE else View.GONE

        // In this branch exactly one of the two button layouts is visible. Any label left as an
        // empty string keeps the text defined in the layout, so callers only override what they
        // set.
        if (isOneButton) {
            findViewById<View>(R.id.tv_one_open).vis()
            findViewById<View>(R.id.tv_open).gone()
            findViewById<View>(R.id.tv_close).gone()
            if (mOneTitle.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_one_open).text = mOneTitle
            }
        } else {
            findViewById<View>(R.id.tv_one_open).gone()
            findViewById<View>(R.id.tv_open).vis()
            findViewById<View>(R.id.tv_close).vis()
            if (mTvRightTitle.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_open).text = mTvRightTitle
            }
            if (mTvLeftTitle.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_close).text = mTvLeftTitle
            }
        }

        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_open).setOnClickListener {
            // A set callback replaces dismissal: submit runs and the dialog stays open unless the
            // callback dismisses it. Both tv_open and tv_one_open follow this rule.
            if (null == callback) {
                dismiss()
            } else {
                callback?.submit()
            }
        }

        findViewById<TextView>(R.id.tv_one_open).setOnClickListener {
            if (null == callback) {
                dismiss()
            } else {
                callback?.submit()
            }
        }

        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The flag is read only in onCreate, so this must be called before the dialog is first shown.
     */
    fun openUnTouchDismissDialog() {
        isUnTouchDismiss = true
    }

    fun setShowListenServiceIntroduceTitle(text: String) {
        mListenServiceIntroduceTitle = text
    }

    fun setShowListenServiceIntroduceContent(text: String) {
        mListenServiceIntroduceContent = text
    }

    fun setShowTvToLeft(text: String) {
        mTvLeftTitle = text
    }

    fun setShowTvToRight(text: String) {
        mTvRightTitle = text
    }

    fun setShowTvToOne(text: String) {
        mOneTitle = text
    }

    fun isOneButtonDialog(type: Boolean) {
        isOneButton = type
    }

    fun isShowCloseImgBtn(type: Boolean) {
        isShowClose = type
    }

    fun setRightCallback(back: OnSubmitCallback) {
        callback = back
    }

    interface OnSubmitCallback {
        fun submit()
    }
}
