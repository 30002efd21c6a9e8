/*
 * Closes the dialog when the request ends, whether it succeeded or not. Shows the
 * submitted-to-teacher toast only for a non-null response whose ret flag is true.
 */
package com.xa.heard.extension

import android.app.Dialog

import com.xa.heard.R
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil

class TeachersDialogResultHandler(private val dialog: Dialog) : Result<ResultBean<String>>() {
    override fun over(success: Boolean) {
        dialog.dismiss()
    }

    override fun get(response: ResultBean<String>?) {
        if (response != null && response.ret) {
            ToastUtil.show(R.string.submit_work_to_teacher)
        }
    }

}
