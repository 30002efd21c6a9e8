package com.xa.heard.extension

import android.app.Dialog

/**
 * Receives the dialog but leaves it open and untouched.
 */
internal object TeacherChannelMoreDialogNoop4 : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {

    }
}
