/*
 * Builds a centered tip dialog whose message, title and two button labels are set through setters,
 * then bound into the dialog_tips layout when onCreate runs. Callers must set the texts before the
 * dialog is first shown, because onCreate reads the fields once and later setter calls do not
 * update the views. The left button calls back() and the right button calls submit() on the
 * registered callback; the listeners themselves do not dismiss the dialog.
 */
package com.xa.heard.ui.listeningtask.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.xa.heard.R

/**
 *  desc   : 保存任务对话框
 */
class SaveListenTaskDialog(context: Context) : Dialog(context, R.style.Theme_AudioDialog) {
    /**
     * Nullable, so clicks made before a callback is registered do nothing.
     */
    private var mOnSubmitCallback: OnSubmitCallback? = null
    private var mInfo: String = ""
    private var mTitle: String = ""
    private var mLeftText: String = ""
    private var mRightText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        // Tapping outside cancels the dialog without calling either callback method.
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_tips)

        val tipsTextTv = findViewById<TextView>(R.id.tv_context)
        tipsTextTv.text = mInfo

        val dialogTitle = findViewById<TextView>(R.id.tv_title)
        dialogTitle.text = mTitle

        val dialogLeftText = findViewById<TextView>(R.id.tv_close)
        dialogLeftText.text = mLeftText
        dialogLeftText.setOnClickListener {
            mOnSubmitCallback?.back()
        }

        val dialogRightText = findViewById<TextView>(R.id.tv_open)
        dialogRightText.text = mRightText
        dialogRightText.setOnClickListener {
            mOnSubmitCallback?.submit()
        }

    }

    /**
     * 间写信息
     */
    fun setDialogInfo(text: String) {
        mInfo = text
    }

    /**
     * 标题
     */
    fun setDialogTitle(text: String) {
        mTitle = text
    }

    /**
     * 左按钮
     */
    fun setDialogLeftText(text: String) {
        mLeftText = text
    }

    /**
     * 右按钮
     */
    fun setDialogRightText(text: String) {
        mRightText = text
    }

    fun setOnSubmitCallback(listen: OnSubmitCallback) {
        mOnSubmitCallback = listen
    }

    interface OnSubmitCallback {
        fun back()
        fun submit()
    }
}
