/*
 * Shows a centred dialog with one content text, two action buttons and a close icon, and passes
 * the button taps to an OnDownCallback. Content and callback must be set before the dialog is
 * first shown, since onCreate reads them once. The action buttons never dismiss the dialog
 * themselves. Only the close icon or an outside touch closes it.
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
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener

class SelectStartAnswerDialog(context: Context) : Dialog(context, R.style.Theme_AudioDialog) {

    private var mDialogContent: String? = null

    private var onListen: OnDownCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_question_start_answer)

        // If setDialogContent was never called, this assigns null to the text.
        findViewById<TextView>(R.id.tv_answer_content).text = mDialogContent

        // tv_phone maps to onLeftClick and tv_push maps to onRightClick. Both listeners are
        // OnNoDoubleClickListener subclasses, and if no callback was added a tap does nothing.
        findViewById<TextView>(R.id.tv_phone).setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(v: View?) {
                onListen?.onLeftClick()
            }

        })


        findViewById<TextView>(R.id.tv_push).setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(v: View?) {
                onListen?.onRightClick()
            }
        })

        findViewById<ImageView>(R.id.img_answer_close).setOnClickListener {
            dismiss()
        }
    }


    fun setDialogContent(content: String) {
        mDialogContent = content
    }

    /**
     * Each call replaces the previous callback, so only the last one added receives clicks.
     */
    fun addOnDownCallback(listen: OnDownCallback) {
        onListen = listen
    }

    interface OnDownCallback {
        fun onLeftClick()

        fun onRightClick()
    }
}
