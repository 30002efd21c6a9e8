/*
 * Declares one method that reports whether class creation succeeded.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.view.AppView

interface TeacherCreateClassSecondTipView : AppView {
    /**
     * 创建班级 success = true 为成功
     */
    fun responseCreateClass(success: Boolean)
}
