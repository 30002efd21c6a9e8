/*
 * Shows a centred introduction dialog with a title, a body text and a close icon, plus an optional
 * single action button. Callers set the texts, flags and callback first, and onCreate applies them
 * when the dialog is first shown, so values set after that have no effect on the layout. The close
 * icon also writes false through ListenServiceData.editIsFirstOpenListenService before dismissing.
 * The action button either dismisses the dialog or hands control to the callback.
 */
package com.xa.heard.ui.questionbank.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.utils.shared.ListenServiceData

/**
 * 问题 pop
 */
class ListenServiceIntroduceDialog(context: Context) : Dialog(context, R.style.Theme_AudioDialog) {

    var mContext = context
    private var mListenServiceIntroduceTitle = ""
    private var mListenServiceIntroduceContent = ""
    private var isClickOnTouch: Boolean = false
    private var isOneButton: Boolean = false
    private var mOneTitle = ""
    private var callback: OnSubmitCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        // With the default isClickOnTouch of false, outside touches cancel the dialog. The next
        // line then flips the flag to true, so from here on onTouchEvent reports every touch as
        // handled.
        setCanceledOnTouchOutside(!isClickOnTouch)
        setClickOnTouch(!isClickOnTouch)
        setContentView(R.layout.dialog_listen_service_introduce)

        findViewById<TextView>(R.id.tv_introduce_title).text = mListenServiceIntroduceTitle
        findViewById<TextView>(R.id.tv_introduce_content).text = mListenServiceIntroduceContent
        //关闭按钮
        findViewById<ImageView>(R.id.img_close_window).setOnClickListener {
            // The flag is recorded only on this close path; dismissing through the action button
            // or an outside touch leaves it unchanged.
            ListenServiceData.editIsFirstOpenListenService(false)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_one_open).setOnClickListener {
            // When a callback exists, the dialog is not dismissed here, so the callback's submit
            // must dismiss it if that is wanted.
            if (null == callback) {
                dismiss()
            } else {
                callback?.submit()
            }
        }


        // In one-button mode the body text moves from tv_introduce_content into
        // tv_question_bank_content, and the first view is hidden. An empty mOneTitle keeps the
        // button label from the layout.
        if (isOneButton) {
            findViewById<View>(R.id.tv_one_open).vis()
            findViewById<View>(R.id.tv_question_bank_content).vis()
            findViewById<View>(R.id.tv_introduce_content).gone()
            findViewById<TextView>(R.id.tv_question_bank_content).text =
                mListenServiceIntroduceContent
            if (mOneTitle.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_one_open).text = mOneTitle
            }
        }
    }

    fun setShowListenServiceIntroduceTitle(text: String) {
        mListenServiceIntroduceTitle = text
    }

    fun setShowListenServiceIntroduceContent(text: String) {
        mListenServiceIntroduceContent = text
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The return value is true if the superclass consumed the touch or isClickOnTouch is set.
        return super.onTouchEvent(event) || isClickOnTouch
    }

    fun setClickOnTouch(type: Boolean) {
        isClickOnTouch = type
    }


    fun isOneButtonDialog(type: Boolean) {
        isOneButton = type
    }

    fun setShowTvToOne(text: String) {
        mOneTitle = text
    }

    fun setRightCallback(back: OnSubmitCallback) {
        callback = back
    }

    interface OnSubmitCallback {
        fun submit()
    }
}
