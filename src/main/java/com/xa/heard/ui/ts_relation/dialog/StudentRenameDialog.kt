/*
 * Shows a centered dialog for typing a student name, with a live "length/max" counter and an
 * empty-input check. Callers call setLastName and setSubmitCallback before the dialog is first
 * shown, because onCreate reads the stored name once to prefill the field. Confirming passes the
 * text to the callback and leaves the dialog open.
 */
package com.xa.heard.ui.ts_relation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import com.xa.heard.R
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import kotlinx.android.synthetic.main.dialog_edit_name.*

class StudentRenameDialog(context: Context) : Dialog(context, R.style.Theme_AudioDialog) {
    // Used only as the counter's denominator, and the input filter below gets its own limit.
    private var mMax: Int = 10
    private var mLastName: String? = null
    private var callback: OnSubmitCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_edit_name)
        // The field is prefilled only if setLastName ran before onCreate, so setting it later does
        // not change the field.
        if (mLastName != null) {
            et_input.setText(mLastName)
            // Puts the cursor at the end: for "Tom" the selection is 3 and the counter shows
            // "3/10".
            et_input.setSelection(mLastName?.length ?: 0)
            tv_input_indicator.text = "${et_input.text.toString().length}/$mMax"
        }
        InputFilterUtils.setEditTextInfoStringCHNENNUM(et_input,
            10,
            true)
        // Only afterTextChanged does work, so the counter updates after each edit and filtering.
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_input_indicator.text = "${et_input.text.toString().length}/$mMax"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {

            }
        })
        btn_input_cancel.setOnClickListener {
            dismiss()
        }
        btn_input_sure.setOnClickListener {
            // An empty field shows a toast and keeps the dialog open.
            if (et_input.text.isNullOrEmpty()) {
                StandToastUtil.showNewMsg(R.string.stu_name_can_not_empty)
            } else {
                // Without a callback, confirming does nothing, and the dialog never dismisses
                // itself here.
                callback?.submit(et_input.text.toString())
            }
        }
    }

    fun setSubmitCallback(callback: OnSubmitCallback) {
        this.callback = callback
    }

    fun setLastName(src: String?) {
        mLastName = src
    }

    interface OnSubmitCallback {
        fun submit(date: String?)
    }
}
