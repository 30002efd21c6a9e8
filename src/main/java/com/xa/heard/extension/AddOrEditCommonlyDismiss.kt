/*
 * Function object that takes a dialog and does nothing.
 */
package com.xa.heard.extension

import android.app.Dialog

/**
 * 添加或编辑常用项弹框的默认消失事件
 */
internal object AddOrEditCommonlyDismiss:(Dialog) -> Unit{
    override fun invoke(dialog: Dialog) {}
}
