/*
 * When a delete response arrives, its content is ignored. The handler calls the success callback,
 * shows the delete-success toast and dismisses the dialog, in that order.
 */
package com.xa.heard.extension

import android.app.Dialog

import com.xa.heard.R
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.ResResponse

internal class TeacherResDeleteHandler(private val deleteSuccess: () -> Unit, private val dialog: Dialog) : (ResResponse) -> Unit {
    override fun invoke(response: ResResponse) {
        deleteSuccess.invoke()
        ToastUtil.show(R.string.delete_success)
        dialog.dismiss()
    }
}
