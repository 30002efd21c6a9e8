/*
 * Function object that takes a dialog and its text and does nothing.
 */
package com.xa.heard.extension

import android.app.Dialog

/**
 * 添加或编辑常用项弹框按钮的默认点击事件
 */
internal object AddOrEditCommonlyDialogAction:(Dialog, String) -> Unit{
    override fun invoke(dialog: Dialog, text: String) {}
}
