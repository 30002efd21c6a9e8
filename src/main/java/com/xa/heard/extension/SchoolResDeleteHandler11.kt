package com.xa.heard.extension

import android.app.Dialog

import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.ToastUtil

/**
 * Delete success path: callback first so lists update before the dialog is dismissed.
 */
internal class SchoolResDeleteHandler11(private val deleteSuccess: () -> Unit, private val dialog: Dialog) : (HttpResponse) -> Unit {
    override fun invoke(response: HttpResponse) {
        deleteSuccess.invoke()
        ToastUtil.show(R.string.delete_success)
        dialog.dismiss()
    }
}
